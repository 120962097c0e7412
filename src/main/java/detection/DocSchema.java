/*
 * Holds fixed constants for document detection: document type labels, two target sizes,
 * orientation labels, the field labels for ID cards and for passports, and a map from field labels
 * to output keys. Every member is static, and each getter returns the same array or map instance
 * rather than a copy, so a change made through one caller is seen by all others. The map starts
 * empty and is filled only by initFieldNameMap, so that method has to run before any lookup.
 */
package detection;

import java.util.HashMap;

public final class DocSchema {
    /**
     * Sixteen labels in alphabetical order, with one front and one back entry per card country.
     * The position of each entry is its index, so inserting a label shifts the index of every
     * label after it.
     */
    public static final String[] documentTypes = {
            "ARE-New_back",
            "ARE-New_front",
            "ARE-Old_back",
            "ARE-Old_front",
            "Bahrain_back",
            "Bahrain_front",
            "KSA_back",
            "KSA_front",
            "Kuwait_back",
            "Kuwait_front",
            "Oman_back",
            "Oman_front",
            "Passport",
            "Qatar_back",
            "Qatar_front",
            "Visa"
    };

    /**
     * Two entries; the ratio of 1440 to 920 is about 1.57, wider than the passport's 1440 to 1020,
     * about 1.41. YoloQuad.warpQuad reads an int[2] of this shape as index 0 width and index 1
     * height.
     */
    public static final int[] cardSize = {1440, 920};

    public static final String[] orientations = {"inverted", "normal"};
    public static final int[] passportSize = {1440, 1020};
    /**
     * Alphabetical like documentTypes, so a new label must be inserted in order, and that shifts
     * the index of each later entry. Of these labels, mrz, mrz_1, mrz_2, mrz_3, photo and
     * signature have no key in fieldNameMap.
     */
    public static final String[] cardFieldNames = {
            "blood group",
            "card number",
            "civil id",
            "civil number",
            "date of birth",
            "employer",
            "employer arabic",
            "expiry",
            "id number",
            "issuing date",
            "issuing place",
            "mrz",
            "mrz_1",
            "mrz_2",
            "mrz_3",
            "name",
            "name arabic",
            "nationality",
            "occupation",
            "occupation arabic",
            "passport expiry",
            "passport number",
            "photo",
            "place of birth arabic",
            "residency type arabic",
            "serial number",
            "sex",
            "signature"
    };

    /**
     * Not sorted, unlike cardFieldNames. Of these labels, mrz, mrz_1, mrz_2, photo, signature and
     * height have no key in fieldNameMap, so a lookup for them returns null.
     */
    public static final String[] passportFieldNames = {
            "type",
            "passport number",
            "surname",
            "given names",
            "nationality",
            "date of birth",
            "sex",
            "place of birth",
            "date of issue",
            "date of expiry",
            "mrz_1",
            "mrz_2",
            "mrz",
            "photo",
            "country code",
            "name",
            "issuing authority",
            "signature",
            "personal number",
            "height",
            "previous passport number",
            "occupation",
            "place of issue",
            "eyes color",
            "father name",
            "mother name",
            "husband/father name",
            "tracking number",
            "booklet number",
            "middle name",
            "issue number"
    };

    /**
     * Shared by every caller through getFieldNameMap, and empty until initFieldNameMap runs.
     */
    public static final HashMap<String, String> fieldNameMap = new HashMap<>();

    /**
     * Returns the live array; writing to an element changes it for all code that reads this class.
     */
    public static final String[] getOrientations() {
        return orientations;
    }

    public static final int[] getPassportSize() {
        return passportSize;
    }

    public static final int[] getCardSize() {
        return cardSize;
    }

    public static final String[] getDocumentTypes() {
        return documentTypes;
    }

    public static final String[] getCardFieldNames() {
        return cardFieldNames;
    }

    public static final String[] getPassportFieldNames() {
        return passportFieldNames;
    }

    public static final HashMap<String, String> getFieldNameMap() {
        return fieldNameMap;
    }

    /**
     * Calling this more than once is harmless, because put overwrites each key with the same
     * value. Several labels share one output key: card number and civil number both give
     * documentNumber; id number, civil id and personal number give personalNumber; expiry and date
     * of expiry give expiry; issuing date and date of issue give issuedDate. Some keys, such as
     * address, sponsor and firstNameLocal, appear in neither field label array.
     */
    public static final void initFieldNameMap() {
        fieldNameMap.put("date of birth", "dob");
        fieldNameMap.put("expiry", "expiry");
        fieldNameMap.put("name", "fullName");
        fieldNameMap.put("name arabic", "fullNameLocal");
        fieldNameMap.put("issuing date", "issuedDate");
        fieldNameMap.put("nationality", "nationalityFull");
        fieldNameMap.put("occupation", "profession");
        fieldNameMap.put("occupation local", "profession");
        fieldNameMap.put("occupation arabic", "professionArabic");
        fieldNameMap.put("id number", "personalNumber");
        fieldNameMap.put("family sponsor", "sponsor");
        fieldNameMap.put("sponsor", "sponsor");
        fieldNameMap.put("employer", "employer");
        fieldNameMap.put("card number", "documentNumber");
        fieldNameMap.put("issuing place", "issuedPlace");
        fieldNameMap.put("sex", "sex");
        fieldNameMap.put("employer arabic", "employerArabic");
        fieldNameMap.put("civil number", "documentNumber");
        fieldNameMap.put("civil id", "personalNumber");
        fieldNameMap.put("passport number", "passportNumber");
        fieldNameMap.put("passport expiry", "passportExpiry");
        fieldNameMap.put("blood group", "bloodGroup");
        fieldNameMap.put("serial number", "serialNumber");
        fieldNameMap.put("residency type arabic", "residencyTypeArabic");
        fieldNameMap.put("place of birth", "birthPlace");
        fieldNameMap.put("firstNameLocal", "firstNameLocal");
        fieldNameMap.put("fullNameLocal", "fullNameLocal");
        fieldNameMap.put("lastNameLocal", "lastNameLocal");
        fieldNameMap.put("place of birth arabic", "birthPlaceArabic");
        fieldNameMap.put("type", "documentType");
        fieldNameMap.put("country code", "issuedCountryIso3");
        fieldNameMap.put("surname", "lastName");
        fieldNameMap.put("given names", "firstName");
        fieldNameMap.put("middle name", "middleName");
        fieldNameMap.put("husband name", "husbandName");
        fieldNameMap.put("personal number", "personalNumber");
        fieldNameMap.put("date of expiry", "expiry");
        fieldNameMap.put("date of issue", "issuedDate");
        fieldNameMap.put("issuing authority", "issuingAuthority");
        fieldNameMap.put("tracking number", "trackingNumber");
        fieldNameMap.put("booklet number", "bookletNumber");
        fieldNameMap.put("mother name", "motherName");
        fieldNameMap.put("previous passport number", "documentNumberPrevious");
        fieldNameMap.put("place of issue", "issuingPlace");
        fieldNameMap.put("husband/father name", "husbandORFatherName");
        fieldNameMap.put("address", "address");
        fieldNameMap.put("father name", "fatherName");
        fieldNameMap.put("issue number", "issueNumber");
        fieldNameMap.put("eyes color", "eyesColor");
    }
}
