/*
 * Loads a signed license from file paths or raw resources, decodes its Base64 payload, validates
 * it and keeps it as the in-memory state that the feature queries read. loadLicense must succeed
 * first, because every query and activateOnlineLicenseAsync go through checkInitialized, which
 * throws with the last load error until a payload is stored. When the payload has an online part,
 * activation calls the server, maps HTTP and token failures to numbered LicenseError values,
 * verifies and decodes the activation token, replaces the payload's features from it and schedules
 * delayed meter increments. A preference flag shared between activation and the increment jobs
 * stops the devices meter being counted twice for one license key.
 */
package app.license

import android.content.Context
import android.util.Base64
import errors.LicenseError
import errors.LicenseException
import app.logging.JournalLogger
import app.network.ApiClient
import app.network.ApiFactory
import app.overlay.style.InspectorConfig
import app.support.DeviceInfo
import app.support.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.calnevia.live.core.NativeLibWrapper
import com.calnevia.live.network.model.IncrementAttributesRequest
import com.calnevia.live.network.model.MeterAttribute
import com.calnevia.live.network.model.OnlineLicenseFeatures
import com.calnevia.live.network.model.OnlineLicensePayload
import com.calnevia.live.security.model.License
import com.calnevia.live.security.model.LicensePayload
import java.io.File
import java.io.FileNotFoundException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Collaborators default to their object instances, so callers normally pass only the scope and the
 * config.
 */
class LicenseManager constructor(
	private val coroutineScope: CoroutineScope,
	private val config: InspectorConfig,
	private val apiFactory: ApiFactory = ApiFactory,
	private val preferences: PrefsStore = PrefsStore,
	private val deviceInfo: DeviceInfo = DeviceInfo,
	private val nativeLibWrapper: NativeLibWrapper = NativeLibWrapper,
	private val ozLogger: JournalLogger = JournalLogger,
	private val licensePayloadValidator: LicensePayloadValidator = LicensePayloadValidator(),
) {

	/**
	 * Null until loadLicense succeeds and reset at the start of each load, so a failed reload
	 * leaves the manager uninitialized; applyFeatureMap swaps it for a copy.
	 */
	private var licensePayload: LicensePayload? = null
	/**
	 * Not cleared by a later successful load; it is read only while licensePayload is null.
	 */
	private var error: Throwable? = null

	private val gson = Gson()
	/**
	 * Built on first network use, so loading and querying an offline license never creates a
	 * client.
	 */
	private val apiClientLazy by lazy { apiFactory.createApiClient() }
	private val apiClient: ApiClient get() = apiClientLazy
	private val clientId = "YOUR_CLIENT_ID"

	/**
	 * Throws through checkInitialized when nothing is loaded instead of returning null.
	 */
	private val onlineLicense: LicensePayload.OnlineLicense?
		get() {
			checkInitialized()

			return licensePayload?.configs?.onlineLicense
		}

	/**
	 * With no recorded load error, the message falls back to the init hint.
	 */
	internal fun checkInitialized() {
		if (licensePayload == null) {
			throw LicenseException(
				"License is not initialized (${error?.message ?: "Call 'IxdaVexLivenessSDK.init before using SDK"})",
			)
		}
	}

	internal fun hasOnlineLicense(): Boolean {
		checkInitialized()

		return licensePayload?.configs?.onlineLicense != null
	}

	internal fun hasWatermark(): Boolean {
		checkInitialized()

		return licensePayload?.features?.watermark == true
	}

	internal fun hasOnDeviceLiveness(): Boolean {
		checkInitialized()

		return licensePayload?.features?.onDeviceLiveness == true
	}

	internal fun shouldShowVersionNumber(): Boolean {
		checkInitialized()

		// Unlike the other flags, a missing features block or null value counts as true; only an
		// explicit false hides the version.
		return licensePayload?.features?.showVersionNumber != false
	}

	/**
	 * Returns Deferred<Result<Unit>>: failures stay inside the Result as LicenseError. A license
	 * without an online part succeeds at once, with no network call.
	 */
	internal fun activateOnlineLicenseAsync() = coroutineScope.async {
		runCatching {
			val onlineLicense = this@LicenseManager.onlineLicense ?: return@runCatching
			// A different stored key means a new license, so the key is replaced and the devices
			// flag reset, letting this device be counted again.
			if (preferences.getString(KEY_DEVICE_LICENSE_ID) != onlineLicense.licenseKey) {
				preferences.putValues(
					KEY_DEVICE_LICENSE_ID to onlineLicense.licenseKey,
					KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED to false,
				)
			}
			val licenseRequest = deviceInfo.buildLicenseRequest(
				productId = onlineLicense.productId,
				licenseKey = onlineLicense.licenseKey,
				clientId = clientId
			)

			val response = apiClient.activateLicense(licenseRequest)
			// Any status of 400 or above ends in a LicenseError; only lower codes reach token
			// handling.
			if (response.code() >= 400) {
				// This sits outside the inner try, so a body that is not a JSON object throws a
				// parse error that recoverCatching maps to code 26.
				val errorResponse = response.errorBody()?.string()?.let { JsonParser.parseString(it).asJsonObject }
					?: throw LicenseError()

				when (response.code()) {
					HttpURLConnection.HTTP_BAD_REQUEST -> {
						val errorCode = if (errorResponse.has("code")) errorResponse.get("code").asString else null
						val errorMessage = if (errorResponse.has("message")) errorResponse.get("message").asString else null

						when (errorCode) {
							"INVALID_PRODUCT_ID" -> throw LicenseError(
								17,
								"The license is invalid (wrong product ID). Please contact us."
							)

							"INVALID_LICENSE_KEY" -> throw LicenseError(
								19,
								"The license key is invalid. Please contact us."
							)

							"REVOKED_LICENSE" -> throw LicenseError(
								18,
								"The license is revoked. Please contact us."
							)

							"ACTIVATION_LIMIT_REACHED" -> throw LicenseError(
								32,
								"The concurrent activations limit has been reached. Please try again later. "
							)

							"METER_ATTRIBUTE_USES_LIMIT_REACHED" -> throw LicenseError(
								22,
								"The license limit has been reached. Please contact us."
							)
						}

						// A 400 with an unlisted code reaches these message checks and, failing
						// them, falls through to code 25.
						if (errorMessage == "The ProductId field is required." || errorMessage == "The Key field is required.") {
							throw LicenseError(
								14,
								"Invalid request to the online license server. Please contact us.",
							)
						}
					}

					// Only these statuses give code 15; any other status of 400 or above, such as
					// 502, ends with code 25 below.
					HttpURLConnection.HTTP_UNAUTHORIZED,
					HttpURLConnection.HTTP_NOT_FOUND,
					HttpURLConnection.HTTP_CONFLICT,
					HttpURLConnection.HTTP_INTERNAL_ERROR,
					HttpURLConnection.HTTP_FORBIDDEN,
					429,
					-> throw LicenseError(
						15,
						"The system has encountered a temporary error. Please try again later.",
					)
				}

				throw LicenseError(
					25,
					"The response received from the online license server is invalid. Please contact us.",
				)
			}

			// Inside this block any exception that is not a LicenseError, from verification,
			// Base64 or JSON parsing, becomes code 24.
			try {
				val licenseActivationResponse = response.body()
				val activationToken = licenseActivationResponse?.activationToken
				// A null token is verified as an empty string; if that call returns, the missing
				// token then fails with code 27.
				nativeLibWrapper.verifyActivationToken(activationToken ?: "")
				// The claims are the middle of the dot-separated segments: for "h.p.s" this takes
				// "p"; fewer than two segments gives code 27.
				val activationTokenB64 = activationToken?.split(".")?.getOrNull(1)
					?: throw LicenseError(
						27,
						"The license data is invalid. Please contact us.",
					)

				val decodedActivationToken = Base64.decode(activationTokenB64, Base64.DEFAULT)
				val tokenDataJson = String(decodedActivationToken)
				val tokenData = gson.fromJson(tokenDataJson, OnlineLicensePayload::class.java)

				if (tokenData.suspended) {
					throw LicenseError(
						21,
						"The license is suspended. Please contact us."
					)
				} else if (tokenData.eat < tokenData.iat || tokenData.eat < System.currentTimeMillis() / 1000) {
					throw LicenseError(
						20,
						"The license has expired. To prolong it, please contact us."
					)
				}

				// associate keeps the last value for a repeated key; appIds gathers every value
				// whose key starts with app_id, such as app_id_1 and app_id_2.
				val features = gson.fromJson(tokenData.lmd, object : TypeToken<List<OnlineLicenseFeatures>>() {}.type) as List<OnlineLicenseFeatures>
				val featuresMap = features.associate { it.key to it.value }
				val appIds = features.filter { it.key.startsWith("app_id") }.map { it.value }
				// A null lma yields null from Gson, replaced by an empty list so no meters are
				// processed.
				val meterAttributes: List<MeterAttribute> = gson.fromJson<List<MeterAttribute>>(tokenData.lma, object : TypeToken<List<MeterAttribute>>() {}.type) ?: emptyList()

				// All four feature keys plus at least one app id are required; otherwise the data
				// is invalid (code 27).
				if (featuresMap.containsKey("watermark") && featuresMap.containsKey("liveness") && featuresMap.containsKey("on-device-liveness") && featuresMap.containsKey("version-on-screen") && appIds.isNotEmpty()) {
					if (appIds.contains(deviceInfo.getPackageName2())) {
						// Features are applied before the meter checks, so they stay replaced even
						// if a meter limit then fails activation.
						applyFeatureMap(featuresMap)

						// Delay in milliseconds from the license; "0", "-3", "abc" or a missing
						// entry all give 5000.
						val launchDelay = features.firstOrNull { it.key == "license_activation_to_meter_attributes_increment_delay" }?.value?.toLongOrNull()?.takeIf { it > 0L } ?: 5000L
						meterAttributes.filter { it.type != null }
							.forEach {
								val type = it.type

								// The devices meter is skipped once its increment has succeeded
								// for the current license key.
								if (type == MeterAttribute.Type.DEVICES && preferences.getBoolean(KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED)) {
									return@forEach
								}

								// With allowedUses 10, totalUses 9 passes (10 > 10 is false) and
								// totalUses 10 throws code 22; jobs already started for earlier
								// attributes keep running.
								if (it.totalUses + 1 > it.allowedUses) {
									throw LicenseError(
										22,
										"The license limit has been reached. Please contact us.",
									)
								}

								// A null productId is sent as an empty string.
								startIncrementMeterAttribute(tokenData.aid, onlineLicense.productId ?: "", it, launchDelay)
							}
					} else {
						throw LicenseError(
							29,
							"License error. Bundle ${deviceInfo.getPackageName2()} is not in the list allowed by license",
						)
					}
				} else {
					throw LicenseError(
						27,
						"The license data is invalid. Please contact us.",
					)
				}
			} catch (e: Exception) {
				// Own errors are rethrown unchanged so their codes survive.
				if (e is LicenseError) throw e
				throw LicenseError(
					24,
					"The license might be compromised. Please contact us.",
				)
			}
		}.recoverCatching { throwable ->
			throw when (throwable) {
				is LicenseError -> throwable
				is SocketTimeoutException -> LicenseError(23, "Can’t connect to the Internet. Please check the connection settings.")
				is TimeoutException -> LicenseError(16, "The license check can't be performed because of timeout. Please try again later.")
				else -> LicenseError(26, throwable)
			}
		}.onFailure {
			// recoverCatching above always throws, so it only swaps the failure for a LicenseError
			// (23 or 16 for timeouts, otherwise 26 wrapping the cause); the mapped failure is then
			// logged, with a null message logged as empty.
			ozLogger.logMessage("IxdaVexLivenessSDK", it.message ?: "")
		}
	}

	/**
	 * short_action_duration, when present, must parse as Int or activation fails with code 31;
	 * each flag uses String?.toBoolean, so only "true" in any case gives true and a missing key
	 * gives false.
	 */
	private fun applyFeatureMap(featuresMap: Map<String, String>) {
		featuresMap["short_action_duration"]?.let { durationStr ->
			config.fallbackShortActionDuration = (
				durationStr.toIntOrNull()
					?: throw LicenseError(
						31,
						"License error. Cannot parse license, invalid format",
					)
			)
		}

		licensePayload = licensePayload?.copy(
			features = LicensePayload.Features(
				watermark = featuresMap["watermark"].toBoolean(),
				liveness = featuresMap["liveness"].toBoolean(),
				onDeviceLiveness = featuresMap["on-device-liveness"].toBoolean(),
				showVersionNumber = featuresMap["version-on-screen"].toBoolean(),
			),
		)
	}

	/**
	 * Launched in GlobalScope, so the job is not tied to coroutineScope; runCatching swallows
	 * failures, and because the devices flag is set only on success, a failed increment is
	 * attempted again on the next activation.
	 */
	private fun startIncrementMeterAttribute(
		aid: String,
		productId: String,
		meterAttribute: MeterAttribute,
		launchDelay: Long,
	): Job = GlobalScope.launch(Dispatchers.IO) {
		runCatching {
			delay(launchDelay)
			apiClient.incrementAttributes(
				meterAttribute.id,
				IncrementAttributesRequest(
					activationId = aid,
					productId = productId,
					accountId = clientId,
				),
			)
		}.onSuccess {
			if (meterAttribute.type == MeterAttribute.Type.DEVICES) {
				preferences.putBoolean(KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED, true)
			}
		}
	}

	/**
	 * Clears the current payload, then stores either the new payload or the failure, and rethrows
	 * that failure.
	 */
	internal fun loadLicense(
		context: Context,
		licenseSources: List<LicenseSource>,
		expectedPackage: String?,
	): LicensePayload {
		licensePayload = null

		val result = runCatching {
			if (licenseSources.isEmpty()) {
				throw LicenseException(
					"App must have a license",
				)
			}

			// File paths are tried before bundled resources
			val results = licenseSources
				.sortedBy { it is LicenseSource.Resource }
				.map { loadLicenseSource(context, it, expectedPackage) }

			// map is eager, so every source is loaded even after one succeeds; the first success
			// in sorted order wins. Example: [Resource, FilePath] sorts to [FilePath, Resource]
			// because false sorts before true and the sort is stable.
			val payload = results.firstOrNull { it.isSuccess }?.getOrNull()
				?: throw LicenseException(
					results.joinToString { it.messageOf() },
				)

			payload
		}

		result.onSuccess {
			licensePayload = it
			// Overwrites the config value with the offline setting, possibly null; a later
			// activation may override it.
			config.fallbackShortActionDuration = it.configs?.shortActionDuration
		}

		result.onFailure { error = it }

		return result.getOrThrow()
	}

	private fun loadLicenseSource(
		context: Context,
		source: LicenseSource,
		expectedPackage: String?,
	) = runCatching {
		// Null for resources, so their messages carry no location.
		val path = (source as? LicenseSource.FilePath)?.path
		runCatching {
			val licenseJson = when (source) {
				is LicenseSource.Resource -> context.resources
					.takeIf { source.resourceId != NULL_RESOURCE_ID }
					?.openRawResource(source.resourceId)
					?.readBytes()
					?.toString(Charsets.UTF_8)
					?: throw LicenseException(
						"License error. License not found",
					)

				is LicenseSource.FilePath -> File(source.path)
					.readBytes()
					.takeIf { it.isNotEmpty() }
					?.toString(Charsets.UTF_8)
					?: throw LicenseException(
						"License error. License at ${source.path} not found",
					)
			}

			val license = gson.fromJson(licenseJson, License::class.java)
			val rawPayload = Base64.decode(license.payloadB64, Base64.NO_WRAP)
				.toString(Charsets.UTF_8)
			val licensePayload = gson.fromJson(rawPayload, LicensePayload::class.java)
			// Payload validation runs before the signature check; LicenseExceptions from it pass
			// through unchanged.
			licensePayloadValidator.validate(licensePayload, context, path, expectedPackage)

			// A false from signature verification is reported as an invalid format.
			if (nativeLibWrapper.verifyLicense(license).not()) {
				throw LicenseException(
					"License error. Cannot parse license${path.atOrEmpty()}, invalid format",
				)
			}

			licensePayload
		}.onFailure { throwable ->
			when (throwable) {
				is FileNotFoundException -> throw LicenseException(
					"License error. License at ${path} not found",
				)
				is LicenseException -> throw throwable
				else -> throw LicenseException(
					"License error. Cannot parse license${path.atOrEmpty()}, invalid format (${throwable.message})",
				)
			}
		}.getOrThrow()
	}

	/**
	 * Used only when every source failed, so each result contributes its exception message; a null
	 * message becomes "null".
	 */
	private fun Result<*>.messageOf(): CharSequence =
		exceptionOrNull().let { (it as? LicenseException)?.message ?: it?.message }.toString()

	/**
	 * "/a/l.json" gives " at /a/l.json"; null gives an empty string.
	 */
	private fun String?.atOrEmpty() = if (this != null) " at $this" else ""

	private companion object {
		/**
		 * A resource id of zero marks a source with no resource.
		 */
		const val NULL_RESOURCE_ID = 0

		/**
		 * The stored key of the last activated online license, compared on each activation.
		 */
		const val KEY_DEVICE_LICENSE_ID = "com.calnevia.live.KEY_DEVICE_LICENSE_ID"
		/**
		 * Set after a successful devices increment and reset when the license key changes.
		 */
		const val KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED = "com.calnevia.live.KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED"
	}

}
