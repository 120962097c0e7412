/*
 * Describes one output by its index, shape and element type. toPodiumOutput allocates an empty
 * nested array matching the shape. getAnalysisOutput reads a filled array of that form back into
 * an AnalysisOutput, choosing the case by the number of dimensions.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class PodiumOutputInfo(
    val index: Int,
    val shape: List<Int>,
    val dtype: DataType
) {

    enum class DataType {
        @SerializedName("float32")
        FLOAT_32,

        @SerializedName("int32")
        INT_32;
    }

    /**
     * Only the first element of the outer level is read. The result is null when the rank is
     * outside 1–3 or the data has an unexpected type.
     */
    fun getAnalysisOutput(data: Any) = when (shape.size) {
        1 -> {
            when (data) {
                is IntArray -> AnalysisOutput.IntOutput(data.first())
                is FloatArray -> AnalysisOutput.FloatOutput(data.first())
                else -> null
            }
        }

        // Only int rows are read at rank 2: one value gives IntOutput and four give
        // BoundingBoxOutput in stored order, while float rows give null.
        2 -> {
            (data as? Array<*>)?.firstOrNull()?.let {
                (it as? IntArray)?.let {
                    when (it.size) {
                        1 -> AnalysisOutput.IntOutput(it[0])
                        4 -> AnalysisOutput.BoundingBoxOutput(it[0], it[1], it[2], it[3])
                        else -> null
                    }
                }
            }
        }

        // Rank 3 needs exactly six rows in the first entry. Rows that are not IntArray are dropped
        // from the landmarks.
        3 -> {
            (data as? Array<*>)?.firstOrNull()?.let { top ->
                (top as? Array<*>)?.let { second ->
                    if (second.size == 2 * 3) {
                        AnalysisOutput.LandmarksOutput(second.mapNotNull { (it as? IntArray) })
                    } else null
                }
            }
        }

        else -> null
    }

    /**
     * At rank 2 and 3 the outer size is fixed at 1, not shape[0]. For example, [1, 4] with int32
     * gives Array(1) { IntArray(4) }.
     */
    fun toPodiumOutput(): Any = when (shape.size) {
        1 -> {
            when (dtype) {
                DataType.FLOAT_32 -> FloatArray(shape.first())

                else -> IntArray(shape.first())
            }
        }

        2 -> {
            when (dtype) {
                DataType.FLOAT_32 -> Array(1) {
                    FloatArray(shape.last())
                }

                else -> Array(1) {
                    IntArray(shape.last())
                }
            }
        }

        3 -> {
            when (dtype) {
                DataType.FLOAT_32 -> Array(1) {
                    Array(shape[1]) {
                        FloatArray(shape.last())
                    }
                }

                else -> Array(1) {
                    Array(shape[1]) {
                        IntArray(shape.last())
                    }
                }
            }
        }

        else -> intArrayOf()
    }
}
