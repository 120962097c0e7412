/*
 * Runs camera frames through an on-device model and turns its outputs into a stream of
 * AnalysisResult values, judged by staged rules that are loaded when the object is built. Each
 * submitted frame goes into a one-slot channel. A collector then runs inference on it, publishes
 * the raw outputs on outputFlow, updates the rolling capture buffers and evaluates the stage that
 * matches the current state. The result is then emitted on resultFlow. The state moves from
 * PREPARING to STARTED to SUCCESS, and any RESTART or DELETE_IF_NO_FACE callback sends it back to
 * PREPARING with empty buffers. Call release() when done, to stop the coroutines and free the
 * saved bitmap.
 */
package podium

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import core.CoreInternal
import core.LogUploader
import org.tensorflow.lite.support.image.TensorImage
import app.inference.PodiumModel
import app.logging.JournalLogger
import app.podium.PodiumRulesLoader
import app.overlay.style.InspectorConfig
import app.utils.extractTagValue
import com.calnevia.live.core.model.IxdaVexAction
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.podium.entity.AnalysisOutput
import com.calnevia.live.podium.entity.AnalysisOutput.BoundingBoxOutput
import com.calnevia.live.podium.entity.AnalysisOutput.FloatOutput
import com.calnevia.live.podium.entity.AnalysisOutput.IntOutput
import com.calnevia.live.podium.entity.AnalysisResult
import com.calnevia.live.podium.entity.CaptureValue
import com.calnevia.live.podium.entity.PodiumCallback
import com.calnevia.live.podium.entity.Rule
import com.calnevia.live.podium.entity.StageContainer
import com.calnevia.live.podium.entity.Transformation
import com.calnevia.live.podium.entity.UnionOperator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import com.google.gson.JsonObject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Overzicht van de frame-naar-regel pipeline. Orkestreert het model.
 */
open class PodiumRulesInspector(
    context: Context,
    config: InspectorConfig,
    private val action: IxdaVexAction,
) {
    /**
     * Numeric constants from the rules, keyed by name; rule outputs reach them through a
     * "constant" tag. The "frame" entry always gets a value, falling back to 0.6.
     */
    private val constants = LinkedHashMap<String, Float>()

    /**
     * When non-null, this caps how long PREPARING may last before handlePreparingState returns
     * Finished.
     */
    private val timeoutMillis: Long? = LogUploader.config.attemptsTimeout
    /**
     * The camera-specific frame value parsed from the rules. It stays null when the rules lack it
     * or give a non-numeric value, even though constants["frame"] then holds the 0.6 default.
     */
    var frameConstant: Float? = null
        private set

    private val analyzer: PodiumModel = CoreInternal.podiumModel()

    /**
     * The elvis applies to the whole if-expression, so a Blank action falls back to
     * action.duration when shortActionDuration is null, and every other action uses
     * action.duration.
     */
    private val durationMillis = (if (action == IxdaVexAction.Blank) config.shortActionDuration else null) ?: action.duration
    private lateinit var stagesContainer: StageContainer
    private var captureValues: List<CaptureValue> = emptyList()
    /**
     * History buffers, keyed by a capture value that carries exactly one of its transformations;
     * inspectRules replaces each array on every FloatOutput frame.
     */
    private val transformedValues = LinkedHashMap<CaptureValue, FloatArray>()
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)
    /**
     * With one slot and DROP_OLDEST, send never suspends: a frame not yet taken is replaced by the
     * newer one, so analysis always works on the latest frame.
     */
    private val frameChannel = Channel<TensorImage>(
        capacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Has no replay and no buffer: emit waits for active collectors, and values emitted while
     * nobody collects are lost.
     */
    private val resultFlow = MutableSharedFlow<AnalysisResult>()
    private val outputFlow = MutableSharedFlow<Map<String, AnalysisOutput>>()
    /**
     * Only confidences strictly above this can become bestConfidence.
     */
    private var confidenceThreshold = 0.5f
    private var savedBitmap: Bitmap? = null
    /**
     * preparingTime is the moment PREPARING was entered (0 in other states), and lastMessageKey is
     * the last hint key logged, used to suppress repeats.
     */
    private var state: InspectorState = InspectorState.PREPARING
    private var elapsedMillis = 0L
    private var preparingTime = 0L
    private var lastMessageKey: String? = null
    /**
     * The executor's single thread runs loadRules once and then ends.
     */
    private val initFuture = Executors.newSingleThreadExecutor().run {
        // shutdown only stops new submissions, so the submitted loadRules still runs and the
        // returned Future can still be awaited in init.
        submit {
            loadRules(context)
        }.also { shutdown() }
    }
    /**
     * Set on entering STARTED and kept through SUCCESS; it is 0 while PREPARING.
     */
    private var startedTime = 0L

    init {
        // Block until the rules have been loaded
        initFuture.get(5, TimeUnit.SECONDS)
        // preparingTime is still 0 here, so changeState does not ignore this same-state call; it
        // stamps the start of the preparing timeout. The wait above rethrows a loading failure
        // (wrapped in ExecutionException), or throws TimeoutException after five seconds, out of
        // the constructor.
        changeState(InspectorState.PREPARING)

        // flatMapLatest cancels the work still in progress for an older frame when a newer one
        // arrives, so only the newest frame's result reaches resultFlow.
        scope.launch {
            frameChannel.consumeAsFlow().flatMapLatest { frame ->
                analyzeImageOf(frame)
            }.collect { result ->
                resultFlow.emit(result)
            }
        }
    }

    /**
     * Starts at -1 so the first qualifying confidence always wins; restart() sets it back.
     */
    private var bestConfidence = -1.0f

    /**
     * Runs on the executor thread before the constructor continues; it must set the lateinit
     * stagesContainer, which selectCallback reads on every frame.
     */
    private fun loadRules(context: Context) {
        val container = PodiumRulesLoader.loadContainer(context, action)
        stagesContainer = container.stages
        captureValues = container.captureValues

        // Entries without a string "name" are skipped; for the rest, only numeric values are kept.
        val constants = container.constants.map { it.asJsonObject }
        for (constant: JsonObject in constants) {
            val name: String = constant.get("name")?.asString ?: continue
            val value = constant.get("value")
            // For {"name":"frame","value":{"front_camera":0.7}}, a front camera gives 0.7, while a
            // rear camera finds no key and stores 0.6. A plain {"name":"frame","value":0.8} skips
            // this branch and is stored as 0.8 by the next one, leaving frameConstant null.
            if (name == "frame" && value.isJsonObject) {
                val frameConstant = value.asJsonObject.get(
                    when {
                        LogUploader.config.useRearCamera -> "rear_camera"
                        else -> "front_camera"
                    }
                )?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }
                    ?.asJsonPrimitive
                    ?.asFloat.also {
                        this.frameConstant = it
                    }
                val defaultFrameConstant = 0.6f
                this.constants[name] = frameConstant ?: defaultFrameConstant
            } else if (value?.isJsonPrimitive == true && value.asJsonPrimitive.isNumber) {
                this.constants[name] = value.asJsonPrimitive.asFloat
            }
        }
        // Must come after captureValues is assigned, because the buffers are built from it.
        initCaptureBuffers()
    }

    /**
     * Resolves each name in rule.output to a float, applies the rule's first transformation to
     * them and checks the result against the threshold. Names that resolve to nothing are dropped,
     * so the array can be shorter than rule.output.
     */
    private fun evaluateRule(
        rule: Rule,
        analysisOutputs: Map<String, AnalysisOutput>,
        captured: Map<CaptureValue, Float>
    ): Pair<Rule, Boolean> {
        val trueOutputs = rule.output.mapNotNull { name ->
            when {
                // A present BoundingBoxOutput maps to null and is dropped.
                analysisOutputs.containsKey(name) -> when (val output = analysisOutputs[name]) {
                    is IntOutput -> output.value.toFloat()
                    is FloatOutput -> output.value
                    else -> null
                }

                else -> {
                    // Names that are not model outputs are read as tags. A constant tag takes
                    // precedence; otherwise both a captured and a transformed tag are needed.
                    val capturedOutput = extractTagValue("captured", name)
                    val transformedOutput = extractTagValue("transformed", name)
                    val constant = extractTagValue("constant", name)
                    when {
                        constant != null -> {
                            constants[constant]
                        }

                        capturedOutput.isNullOrEmpty().not() && transformedOutput.isNullOrEmpty().not() -> {
                            captured.toList().filter { it.first.output == capturedOutput }
                            // Picks the buffer whose output equals the captured tag and whose
                            // single transformation key equals the transformed tag. Its value
                            // exists only if this frame updated that buffer in inspectRules.
                            captured.entries.firstOrNull {
                                it.key.output == capturedOutput &&
                                        it.key.transformation.firstOrNull()?.key == transformedOutput
                            }?.value
                        }

                        else -> 
                            null
                    }
                }
            }
        }.toFloatArray()

        // A rule with no transformation, or one whose transform throws, is compared as 0f.
        val outputValue = runCatching {
            val transformation = rule.transformation.firstOrNull()
            val transform = transformation?.apply ?: return@runCatching 0f
            transform(trueOutputs)
        }.getOrDefault(0f)

        // A rule without an operator never matches.
        val isValid = rule.operator?.validate?.invoke(outputValue, rule.threshold) ?: false
        // Every sub rule is evaluated, because map is eager. The first one that matches is
        // returned in place of the parent, paired with true; if none match, the parent itself is
        // returned as true.
        if (isValid && !rule.sub_rules.isNullOrEmpty()) {
            // A matching sub rule replaces the parent rule
            rule.sub_rules.map {
                evaluateRule(it, analysisOutputs, captured)
            }.firstOrNull { (_, result) ->
                result
            }?.first?.let {
                return it to isValid
            }
        }
        return rule to isValid
    }

    private fun inspectRules(
        analysisOutputs: Map<String, AnalysisOutput>,
        previewImage: Bitmap
    ): Flow<AnalysisResult> = flow {
        // An empty map, as produced when inference throws, emits a failure and no rule is
        // evaluated against the missing outputs.
        if (analysisOutputs.isEmpty()) {
            emit(AnalysisResult.Failure(IllegalStateException("Analysis failure")))
            return@flow
        }
        // Only a FloatOutput advances a buffer. A missing or IntOutput value leaves the array
        // unchanged and drops the key from the result, so rules cannot read that captured value on
        // this frame.
        val updatedCaptureValues = transformedValues.entries.toList().mapNotNull { (captureValue, currentValues) ->
            val output = analysisOutputs[captureValue.output]
            val apply = captureValue.transformation.firstOrNull()

            when (output) {
                is FloatOutput -> {
                    val newData = when {
                        apply == null -> {
                            // Without a transformation, the last stored value is reported (0f when
                            // empty) and the buffer is not changed.
                            val last = currentValues.lastOrNull() ?: 0f
                            last to currentValues
                        }

                        apply == Transformation.MEAN || apply == Transformation.MEAN_STRONG || apply == Transformation.WEIGHTED_MEAN -> {
                            // The transform sees up to length+1 values. For example, with length
                            // 3, buffer [1,2,3] and new value 4, it gets [1,2,3,4] and stores
                            // [1,2,3,4]. On the next frame, 5 gives [2,3,4,5].
                            val limited = currentValues.takeLast(
                                n = captureValue.length
                            ).toFloatArray()
                            val update = limited + floatArrayOf(output.value)
                            val newValue = apply.apply.invoke(update)
                            val newData = limited + floatArrayOf(output.value)
                            newValue to newData
                        }

                        apply == Transformation.MAX || apply == Transformation.MIN -> {
                            // The buffer collapses to the single value the transform returns, so
                            // it carries a running result across frames instead of a window.
                            val newValue = when {
                                currentValues.isEmpty() -> output.value
                                else -> apply.apply.invoke(currentValues + output.value)
                            }
                            newValue to floatArrayOf(newValue)
                        }

                        else -> {
                            val last = currentValues.lastOrNull() ?: 0f
                            last to currentValues
                        }
                    }
                    // Written back before the stage is evaluated, so this frame's rules already
                    // see the updated history.
                    transformedValues[captureValue] = newData.second
                    captureValue to newData.first
                }

                else -> null
            }
        }.toMap()

        val oneShot = action == IxdaVexAction.OneShot
        // PREPARING evaluates the START stage; both STARTED and SUCCESS go through
        // handleRunningState.
        val result = when (state) {
            InspectorState.PREPARING -> {
                handlePreparingState(analysisOutputs, updatedCaptureValues, previewImage, oneShot)
            }
            else -> {
                handleRunningState(analysisOutputs, updatedCaptureValues, previewImage, oneShot)
            }
        }
        emit(result)
    }

    /**
     * Maps the START stage outcome to a result, logging a hint whenever capture does not start.
     */
    private fun handlePreparingState(
        analysisOutputs: Map<String, AnalysisOutput>,
        updatedCaptureValues: Map<CaptureValue, Float>,
        previewImage: Bitmap,
        oneShot: Boolean
    ): AnalysisResult {
        val (result, rule) = selectCallback(StageType.START, analysisOutputs, updatedCaptureValues)
        if (result != PodiumCallback.START_CAPTURE) {
            logRecommendation(rule, analysisOutputs, updatedCaptureValues)
        }
        // A restart chosen while PREPARING does not move preparingTime, because changeState
        // ignores PREPARING to PREPARING. With a 10000 ms timeout, a frame 10001 ms after entry
        // returns Finished, even on START_CAPTURE.
        val timeout = timeoutMillis
        if (timeout != null && preparingTime > 0 && (System.currentTimeMillis() - preparingTime) > timeout) {
            return AnalysisResult.Finished
        }
        return when (result) {
            PodiumCallback.DELETE_IF_NO_FACE -> AnalysisResult.Loading
            PodiumCallback.FLARE_IF_NO_FACE_AND_DARK -> AnalysisResult.Ready
            PodiumCallback.START_CAPTURE -> {
                // Stamps startedTime. A one-shot action keeps this frame as the fallback for
                // RETURN_LAST_FRAME.
                changeState(InspectorState.STARTED)
                if (oneShot) {
                    savedBitmap = previewImage
                }
                AnalysisResult.Empty
            }
            else -> rule?.getHintOutput() ?: AnalysisResult.Stopped
        }
    }

    /**
     * Evaluates the RESET stage first. Then, in SUCCESS, it runs the end-of-action countdown;
     * otherwise it evaluates the GESTURE stage.
     */
    private fun handleRunningState(
        analysisOutputs: Map<String, AnalysisOutput>,
        updatedCaptureValues: Map<CaptureValue, Float>,
        previewImage: Bitmap,
        oneShot: Boolean
    ): AnalysisResult {
        val (result, rule) = selectCallback(StageType.RESET, analysisOutputs, updatedCaptureValues)
        return when (result) {
            PodiumCallback.FLARE_IF_NO_FACE_AND_DARK -> AnalysisResult.Ready
            // selectCallback has already called restart(), so the state is PREPARING with empty
            // buffers when Restart is emitted.
            PodiumCallback.RESTART, PodiumCallback.DELETE_IF_NO_FACE -> {
                logRestart(action, rule, analysisOutputs, updatedCaptureValues)
                AnalysisResult.Restart(rule)
            }
            PodiumCallback.RETURN_LAST_FRAME -> savedBitmap?.let {
                AnalysisResult.OneShotSuccess(it)
            } ?: AnalysisResult.Stopped
             else -> {
                if (state == InspectorState.SUCCESS) {
                    // GESTURE is not re-evaluated after success. For example, with a duration of
                    // 5000, startedTime 0 and timeToEndTarget 1000: at 4200 ms the remaining 800
                    // ms is under target, giving Cancelled; at 3000 ms the result is Stopped.
                    return if (((startedTime + durationMillis) - System.currentTimeMillis()) < action.timeToEndTarget) {
                        AnalysisResult.Cancelled
                    } else {
                        AnalysisResult.Stopped
                    }
                }
                // True once more than durationMillis has passed since STARTED; with 5000, any
                // frame after 5000 ms qualifies.
                val isLastFrame = (System.currentTimeMillis() - startedTime) > durationMillis
                when (selectCallback(StageType.GESTURE, analysisOutputs, updatedCaptureValues).first) {
                    PodiumCallback.SAVE_LAST_FRAME -> {
                        savedBitmap = previewImage
                        AnalysisResult.Stopped
                    }
                    PodiumCallback.IF_TIME_LIMIT_RETURN_SAVED_FRAME -> {
                        if (isLastFrame) {
                            savedBitmap?.let { AnalysisResult.OneShotSuccess(it) } ?:
                            AnalysisResult.Stopped
                        } else {
                            AnalysisResult.Stopped
                        }
                    }
                    PodiumCallback.GESTURE_SUCCESS -> {
                        // A Scan action accepts the gesture only on a last frame; other actions
                        // accept it at once.
                        if (action == IxdaVexAction.Scan && !isLastFrame) {
                            AnalysisResult.Stopped
                        } else {
                            logFinish(action, analysisOutputs, updatedCaptureValues)
                            // SUCCESS keeps startedTime, so the countdown above measures from the
                            // original start.
                            changeState(InspectorState.SUCCESS)

                            if (oneShot) AnalysisResult.OneShotSuccess(previewImage) else AnalysisResult.Pending
                        }
                    }
                    else -> {
                        // Time ran out without a gesture, so Initial is returned.
                        if (isLastFrame) AnalysisResult.Initial else AnalysisResult.Stopped
                    }
                }
            }
        }
    }

    enum class StageType {
        START,
        RESET,
        GESTURE
    }

    /**
     * Evaluates every rule of the stage. AND yields positive actions only when all rules pass,
     * with no matched rule reported. OR yields positive with the first passing rule. With no
     * rules, AND gives positive and OR gives negative.
     */
    open fun selectCallback(
        stageType: StageType,
        analysisResult: Map<String, AnalysisOutput>,
        updatedCaptureValues: Map<CaptureValue, Float>
    ): Pair<PodiumCallback?, Rule?> {
        val activeStage = stagesContainer.getStage(stageType)
        val rules = activeStage.rules.map { rule ->
            evaluateRule(rule, analysisResult, updatedCaptureValues)
        }
        val (callbacks, matchedRule) = when (activeStage.operation) {
            UnionOperator.AND -> {
                val firstFalse = rules.firstOrNull { !it.second }
                if (firstFalse != null) {
                    activeStage.actions.negative to null
                } else {
                    activeStage.actions.positive to null
                }
            }
            UnionOperator.OR -> {
                rules.firstOrNull { it.second }?.let { (rule, _) ->
                    activeStage.actions.positive to rule
                } ?: activeStage.actions.negative to null
            }
        }

        // Special callbacks only apply when their rule matched, otherwise RESTART and START_CAPTURE take precedence
        val result = when {
            // The two face callbacks count only when a rule with that message key passed; the key
            // is read from the rule evaluateRule returned, which may be a sub rule.
            callbacks.contains(PodiumCallback.FLARE_IF_NO_FACE_AND_DARK) &&
                rules.firstOrNull { (rule, _) ->
                    rule.message_key == "no_face_and_dark"
                }?.second == true -> 
                PodiumCallback.FLARE_IF_NO_FACE_AND_DARK
            callbacks.contains(PodiumCallback.DELETE_IF_NO_FACE) &&
                rules.firstOrNull { (rule, _) ->
                    rule.message_key == "no_face"
                }?.second == true -> 
                PodiumCallback.DELETE_IF_NO_FACE
            callbacks.contains(PodiumCallback.RESTART) -> 
                PodiumCallback.RESTART
            callbacks.contains(PodiumCallback.START_CAPTURE) -> 
                PodiumCallback.START_CAPTURE
            else -> callbacks.firstOrNull()
        }

        // Resetting inside selection means the caller already sees PREPARING and empty buffers
        // when it handles these callbacks.
        if (result == PodiumCallback.DELETE_IF_NO_FACE || result == PodiumCallback.RESTART) {
            restart()
        }

        return result to matchedRule
    }

    private fun logRecommendation(
        rule: Rule?,
        analysisOutputs: Map<String, AnalysisOutput>,
        captured: Map<CaptureValue, Float>
    ) {
        // Repeats of the last hint are not logged again, and a null key is treated as "". The
        // initial null lastMessageKey lets the first call always log.
        if (lastMessageKey == (rule?.message_key ?: "")) return

        val context = JournalEntry.Context(
            hintKey = rule?.message_key,
            podiumOutput = buildJournalOutputs(analysisOutputs, captured)
        )
        JournalLogger.enqueueEntry(
            eventType = JournalEntry.EventType.ACTION_FACE_POSITION_RECOMMENDATION,
            context = context
        )
        lastMessageKey = rule?.message_key ?: ""
    }

    private fun logFinish(
        action: IxdaVexAction,
        analysisOutputs: Map<String, AnalysisOutput>,
        captured: Map<CaptureValue, Float>
    ) {
        JournalLogger.enqueueEntry(
            eventType = JournalEntry.EventType.ACTION_FINISH,
            context = JournalEntry.Context(
                currentAction = action.name,
                podiumOutput = buildJournalOutputs(analysisOutputs, captured)
            )
        )
    }

    private fun logRestart(
        action: IxdaVexAction,
        rule: Rule?,
        analysisOutputs: Map<String, AnalysisOutput>,
        captured: Map<CaptureValue, Float>
    ) {
        JournalLogger.enqueueEntry(
            eventType = JournalEntry.EventType.ACTION_RESTART,
            context = JournalEntry.Context(
                currentAction = action.name,
                hintKey = rule?.message_key,
                podiumOutput = buildJournalOutputs(analysisOutputs, captured)
            )
        )
    }

    /**
     * From STARTED or SUCCESS, this stamps a new preparingTime and clears startedTime; from
     * PREPARING, changeState leaves both as they were.
     */
    private fun restart() {
        initCaptureBuffers()
        elapsedMillis = 0
        bestConfidence = -1f
        changeState(newState = InspectorState.PREPARING)
    }

    /**
     * A capture value with N transformations becomes N keys with one each; for example, output
     * "yaw" with [MEAN, MAX] gives a MEAN key and a MAX key, each starting empty.
     */
    private fun initCaptureBuffers() {
        val captureValues = captureValues.flatMap { captureValue ->
            val transforms = captureValue.transformation
            transforms.map { captureValue.copy(transformation = listOf(it)) }
        }

        captureValues.forEach {
            transformedValues[it] = floatArrayOf()
        }
    }

    /**
     * Each call launches a send that returns at once, because of the channel's overflow policy.
     */
    fun submitImage(tfImage: TensorImage) = scope.launch {
        frameChannel.send(tfImage)
    }

    /**
     * After PREPARING, this tracks the peak confidence above the threshold. elapsedMillis records
     * when it occurred: started at 1000 and peaking at 3500 gives 2500.
     */
    private fun analyzeImage(frame: TensorImage): Map<String, AnalysisOutput> {
        val result = analyzer.infer(frame)

        val confidence = result[ABSTRACT_OUTPUT_CONFIDENCE] as? FloatOutput
        confidence?.value?.let { newConfidence ->
            if (newConfidence > bestConfidence && newConfidence > confidenceThreshold && state != InspectorState.PREPARING) {
                bestConfidence = newConfidence
                elapsedMillis = System.currentTimeMillis() - startedTime
            }
        }
        return result
    }

    /**
     * An inference exception becomes an empty map, which is still published on outputFlow and then
     * makes inspectRules emit Failure.
     */
    private fun analyzeImageOf(frame: TensorImage): Flow<AnalysisResult> {
        return flow { emit(analyzeImage(frame)) }
            .catch {
                emit(emptyMap())
            }
            .onEach { results ->
                outputFlow.emit(results)
            }
            .flatMapLatest { results ->
                inspectRules(results, frame.bitmap)
            }
    }

    enum class InspectorState {
        PREPARING,
        STARTED,
        SUCCESS
    }

    /**
     * Cancels the analysis coroutines before recycling, so the saved bitmap is not handed out
     * afterwards by this pipeline.
     */
    fun release() {
        scope.cancel()
        savedBitmap?.recycle()
        savedBitmap = null
    }

    /**
     * A repeated state is ignored only while preparingTime is non-zero, which in practice means
     * PREPARING; SUCCESS keeps the old startedTime and STARTED takes the current time.
     */
    private fun changeState(newState: InspectorState) {
        if (newState == state && preparingTime != 0L) {
            return
        }
        JournalLogger.logMessage(tag = "IxdaVexLivenessSDK", message = "${javaClass.simpleName}: mode changed to: $newState")
        val (preparingTime, startedTime) = when (newState) {
            InspectorState.SUCCESS -> 0L to startedTime
            InspectorState.STARTED -> 0L to System.currentTimeMillis()
            InspectorState.PREPARING -> System.currentTimeMillis() to 0L
        }
        this.preparingTime = preparingTime
        this.startedTime = startedTime
        this.state = newState
    }

    private fun buildJournalOutputs(
        analysisOutputs: Map<String, AnalysisOutput>,
        captured: Map<CaptureValue, Float>
    ): Map<String, Any?> {
        // Different transformations of one output collapse to a single name, and the last one
        // wins. Captured entries come after model outputs, so a model "yaw" of 0.2 and a captured
        // "yaw" of 0.15 log as 0.15.
        val capturedValues = captured.mapKeys { it.key.output }

        return (analysisOutputs.entries + capturedValues.entries).map { entry ->
            entry.key to when (val value = entry.value) {
                is Float -> value
                is FloatOutput -> value.value
                is IntOutput -> value.value
                is BoundingBoxOutput -> RectF(
                    value.x1.toFloat(),
                    value.y1.toFloat(),
                    value.x2.toFloat(),
                    value.y2.toFloat()
                )
                else -> null
            }
        }.toMap()
    }

    /**
     * Maps each stage type to its container section; the when is exhaustive over all three.
     */
    private fun StageContainer.getStage(type: StageType) = when (type) {
        StageType.START -> start
        StageType.RESET -> reset
        StageType.GESTURE -> gesture
    }

    val previewSize: Size get() = analyzer.inputSize
    /**
     * Time from STARTED to the best-confidence frame; it is 0 after a restart.
     */
    val elapsed: Long get() = elapsedMillis
    /**
     * Exposes the shared flows themselves, so holders can also emit into them.
     */
    val resultFlowProperty: MutableSharedFlow<AnalysisResult> get() = resultFlow
    val outputFlowProperty: MutableSharedFlow<Map<String, AnalysisOutput>> get() = outputFlow

    companion object {
        /**
         * Key of the model output read for peak-confidence tracking.
         */
        private const val ABSTRACT_OUTPUT_CONFIDENCE = "confidence"
    }
}
