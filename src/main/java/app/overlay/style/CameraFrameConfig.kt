/*
 * Bundles the liveness screen's customisations and derives the flat title, hint and version
 * settings the screen reads. Each derived property is a getter, so it builds a new object on every
 * read and reflects later changes to the var fields of the customisation objects. For the title,
 * values set in text take precedence, and null ones fall back to the toolbar's.
 */
package app.overlay.style

/**
 * The look of the liveness screen: the customisations it carries, and the title, hint and version
 * settings the screen reads, derived from them.
 */
data class CameraFrameConfig(
    val text: TextConfig = TextConfig(),
    val centerHint: CenterHintCustomization = CenterHintCustomization(),
    val hintAnimation: HintAnimation = HintAnimation(),
    val faceFrame: FaceFrameCustomization = FaceFrameCustomization(),
    val progress: ProgressConfig = ProgressConfig(),
    val background: BackgroundCustomization = BackgroundCustomization(),
    val fullScreen: Boolean = false,
    /** A drawable shown beside the version, 0 for none. */
    val logo: Int = 0,
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString,
     * and each instance gets a fresh default.
     */
    val toolbar = ToolbarCustomization()

    fun isFullScreen(): Boolean = fullScreen

    /**
     * For example, with text.textColor null the title takes toolbar.titleColor, while a set
     * text.text replaces toolbar.titleText.
     */
    val title: CameraTitleConfig
        get() = CameraTitleConfig(
            closeIcon = toolbar.closeButtonIcon,
            closeIconColor = toolbar.closeButtonColor,
            textSize = text.textSize ?: toolbar.titleSize,
            font = toolbar.titleFont,
            textColor = text.textColor ?: toolbar.titleColor,
            defaultTextColor = toolbar.titleAlpha,
            text = text.text ?: toolbar.titleText,
            isCentered = toolbar.isTitleCentered,
            barColor = toolbar.backgroundColor,
            defaultBarColor = toolbar.backgroundAlpha,
        )

    /**
     * Copies the centre hint field by field; the fields named default carry its alphas, not
     * colours.
     */
    val hint: CameraHintConfig
        get() = CameraHintConfig(
            textAppearance = centerHint.textStyle,
            textColor = centerHint.textColor,
            defaultTextColor = centerHint.textAlpha,
            cornerRadius = centerHint.backgroundCornerRadius,
            backgroundColor = centerHint.backgroundColor,
            defaultBackgroundColor = centerHint.backgroundOpacity,
            font = centerHint.textFont,
            textSize = centerHint.textSize,
            verticalPosition = centerHint.verticalPosition,
        )

    /**
     * Taken from the progress customisation, which holds the version text's look.
     */
    val version: CameraVersionConfig
        get() = CameraVersionConfig(
            textAppearance = progress.textAppearance,
            textColor = progress.textColor,
            defaultTextColor = progress.textAlpha,
            font = progress.font,
            textSize = progress.textSize,
        )

    /**
     * Only the brightness state is built, from the light-on icon of the face frame's
     * visualisation.
     */
    val states: States
        get() = States(StateStyle(IconAppearance(faceFrame.frameVisualization.icons.lightOn)))

    val frameStyle: Geometry
        get() = faceFrame.geometryType

    /**
     * The animation is disabled exactly when hintAnimation.hideAnimation is set.
     */
    val animatedIcon: AnimatedIconConfig
        get() = AnimatedIconConfig(isDisabled = hintAnimation.hideAnimation, size = hintAnimation.animationIconSize)

    data class States(val brightness: StateStyle)
    data class StateStyle(val appearance: IconAppearance)
    data class IconAppearance(val icon: IconSpec?)
    data class AnimatedIconConfig(val isDisabled: Boolean, val size: Int)
}
