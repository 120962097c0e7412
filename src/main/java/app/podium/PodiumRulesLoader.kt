/*
 * Keeps a private directory of JSON rule files and builds rule containers and output descriptions
 * from it. Loading an action's container first checks that its rule file and every file it names
 * through "include" exist there; if not, the bundled podium_rules.zip is unpacked into the
 * directory and the load is retried. Newer archives can arrive base64-encoded through AB flags,
 * gated by the version read from version.json.
 */
package app.podium

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.calnevia.live.core.model.IxdaVexAction
import com.calnevia.live.customization.ABFlags
import com.calnevia.live.podium.entity.ActionRulesContainer
import com.calnevia.live.podium.entity.PodiumOutputInfo
import com.calnevia.live.podium.entity.Rule
import core.CoreInternal
import app.logging.JournalLogger
import app.utils.GsonHolder
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.reflect.Type
import java.util.zip.ZipInputStream

object PodiumRulesLoader {

    /**
     * Resolves one Rule element: when it has an "include" name, that file from the rules directory
     * is parsed in its place and the element's own fields are not used; otherwise the element is
     * parsed as is.
     */
    inline fun <reified T> deserializeRule(
        context: Context, element: JsonElement,
        type: Type, cxt: JsonDeserializationContext
    ): T? {
        val identifier = element.asJsonObject.get("include")?.asString

        return if (identifier != null) {
            // This throws if the file is absent, which is why loadContainer first confirms every
            // referenced file through hasCompleteRules.
            val dependentRule =
                File(getRulesDir(context), "$identifier.json").readText()
            // Gson returns null for empty text, so an empty included file falls back to parsing
            // the element itself.
            GsonHolder.gson.fromJson<T>(dependentRule, T::class.java) ?: GsonHolder.gson.fromJson(
                element,
                T::class.java
            )
        } else GsonHolder.gson.fromJson(element, T::class.java)
    }

    // Every rule file referenced through "include" must exist locally
    private fun hasCompleteRules(context: Context, action: IxdaVexAction): Boolean =
        File(getRulesDir(context), "${action.rulesFileName}.json").let {
            // A missing action file means incomplete rules; otherwise includes are found by regex,
            // so "include": "face_base" requires face_base.json, and a file with no include
            // entries counts as complete.
            if (!it.exists()) false
            else Regex("\"include\"\\s?+:\\s?+\"?([\\w+#\\s]+)\"?")
                .findAll(it.readText())
                .map { result -> result.groupValues[1] }
                .all { name -> File(getRulesDir(context), "$name.json").exists() }
        }

    fun loadContainer(context: Context, action: IxdaVexAction): ActionRulesContainer =
        if (hasCompleteRules(context, action)) {
            File(getRulesDir(context), "${action.rulesFileName}.json").readText()
                .let {
                    // The Rule adapter is built per load so it can capture this context for
                    // include lookups.
                    GsonBuilder()
                        .registerTypeAdapter(Rule::class.java, JsonDeserializer<Rule?> { element, type, cxt ->
                            deserializeRule<Rule>(context, element, type, cxt)
                        }).create().fromJson(it, ActionRulesContainer::class.java)
                }
        } else {
            // Otherwise the bundled archive is unpacked into the rules directory and loading is
            // retried once; an archive that still lacks the action's file fails.
            context.assets.open("podium_rules.zip")
                .use { it.readBytes() }
                .apply { extractRulesZip(context, this) }
                .let {
                    // This recheck keeps the recursive call below from extracting and recursing
                    // again; an archive lacking the files throws IllegalStateException instead.
                    check(hasCompleteRules(context, action)) { "The bundled rules lack ${action.rulesFileName}" }
                    loadContainer(context, action)
                }
        }

    fun getRulesDir(context: Context): File =
        context.getDir("podium_rules", Context.MODE_PRIVATE)

    fun loadPodiumOutputs(context: Context): Map<String, PodiumOutputInfo> {
        val rulesFile: File? = File(getRulesDir(context), "podium.tflite.json").let {
            // Only a file that exists and is not empty replaces the bundled asset.
            if (it.exists() && it.length() > 0) it
            else null
        }

        val podiumOutputJson = rulesFile
            ?.let { FileInputStream(it) }
            ?.use { it.readBytes() }
            ?: context.assets.open("podium.tflite.json").use { it.readBytes() }

        return String(podiumOutputJson, Charsets.UTF_8).run {
            val rootGson = Gson()
            // The root must be a JSON object; each top-level key maps to its value parsed as
            // PodiumOutputInfo, so {"eyes": {…}, "mouth": {…}} gives two entries.
            rootGson.fromJson(this, JsonObject::class.java).let { json ->
                json.keySet().associateWith { rootGson.fromJson(json.get(it), PodiumOutputInfo::class.java) }
            }
        }
    }

    /**
     * A missing file, malformed JSON or absent "version" key all end as null.
     */
    private fun readVersion(context: Context): String? = runCatching {
        File(getRulesDir(context), "version.json").readText().let { json ->
            JsonParser.parseString(json).asJsonObject
        }.get("version").asString
    }.getOrNull()

    fun updateRulesFromAb(podiumRules: ABFlags.PodiumRules): Result<Unit> =
        runCatching {
            val abVersion = podiumRules.version
            val currentVersion = readVersion(CoreInternal.context)

            // Versions compare as strings, character by character: "0012" beats "0009"; with no
            // stored version, "0000" lets any higher string install.
            if (abVersion > (currentVersion ?: "0000")) {

                JournalLogger.logMessage("IxdaVexLivenessSDK", "Updating podium rules from AB constants..")
                val base64 = podiumRules.base64
                // Only padded base64 without whitespace or line breaks passes, matching NO_WRAP
                // decoding; a mismatch throws IllegalArgumentException, which runCatching turns
                // into a logged failure.
                require(base64.matches(Regex("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?\$"))) {
                    "Field doesn't match a base64 format"
                }
                extractRulesZip(CoreInternal.context, Base64.decode(podiumRules.base64, Base64.NO_WRAP))
            }
        }.onFailure { e ->
            JournalLogger.logMessage(
                "IxdaVexLivenessSDK", (e.message ?: "") + '\n' +
                        e.stackTrace.joinToString("\n")
            )
        }

    fun extractRulesZip(context: Context, content: ByteArray) {
        // Only names ending in "json" are kept and folders are flattened, so
        // "rules/face/blink.json" becomes blink.json and a later same-named entry overwrites an
        // earlier one; files not in the archive stay.
        ZipInputStream(ByteArrayInputStream(content)).use { zip ->
            generateSequence { zip.nextEntry }
                .filter { it.name.endsWith("json") }
                .forEach { entry ->
                    val file = getRulesDir(
                        context
                    ).resolve(entry.name.substringAfterLast("/"))
                    FileOutputStream(file).use { it.write(zip.readBytes()) }
                }
        }
    }
}
