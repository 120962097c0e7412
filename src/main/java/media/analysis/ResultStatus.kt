/*
 * Possible verdicts for an analysis, its media items and a request.
 */
package media.analysis

enum class ResultStatus {
    SUCCESS,
    OPERATOR_REQUIRED,
    DECLINED,
    FAILED;
}
