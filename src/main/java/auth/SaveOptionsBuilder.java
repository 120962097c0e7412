/*
 * Collects save settings, either from scratch or copied from an existing SaveOptions, for the
 * SaveOptions constructor to read.
 */
package auth;

@Deprecated
public final class SaveOptionsBuilder {
    /**
     * Defaults to false, so options built without changing this field do not force the save
     * dialog.
     */
    public Boolean forceSaveDialog = Boolean.valueOf(false);
    public String logSessionId;

    public SaveOptionsBuilder() {
    }

    /**
     * Copies the flag and session id from the given options; the consumer package lookup's result
     * is not kept.
     */
    public SaveOptionsBuilder(SaveOptions saveOptions) {
        SaveOptions.consumerPackageOf(saveOptions);
        this.forceSaveDialog = Boolean.valueOf(SaveOptions.forceSaveDialogOf(saveOptions));
        this.logSessionId = SaveOptions.logSessionIdOf(saveOptions);
    }

    public final SaveOptionsBuilder setLogSessionId(String logSessionId) {
        this.logSessionId = logSessionId;
        return this;
    }
}
