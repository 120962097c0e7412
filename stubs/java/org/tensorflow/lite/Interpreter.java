// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter: the served runtime's native library is built for
// Android only, so no real model runs here. A stand-in model file is a small JSON text of its own format:
//
//   {"inputs":  [{"shape": [1, 320, 240, 3], "type": "FLOAT32"}],
//    "outputs": [{"shape": [1, 2], "type": "FLOAT32", "values": [0.25, 0.75]}]}
//
// The interpreter answers shape queries from it and fills each output, element by element in order, with the
// output's values (zeros past their end), whatever the input. An output may give "runs" instead of "values": a
// list of value lists, the first for the first run, the next for the next, the last for every run after it.
package org.tensorflow.lite;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the model as JSON in its own format rather than as a TensorFlow Lite model, so shapes and
 * outputs come from that text.
 */
public class Interpreter implements AutoCloseable {
    private final JSONArray inputs;
    private final JSONArray outputs;
    private int run;

    public Interpreter(ByteBuffer model) {
        byte[] bytes = new byte[model.remaining()];
        model.duplicate().get(bytes);
        try {
            JSONObject spec = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            inputs = spec.getJSONArray("inputs");
            outputs = spec.getJSONArray("outputs");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a stand-in model file: " + e.getMessage(), e);
        }
    }

    public int getInputTensorCount() {
        return inputs.length();
    }

    public int getOutputTensorCount() {
        return outputs.length();
    }

    public Tensor getInputTensor(int index) {
        return new SpecTensor(inputs.optJSONObject(index), index);
    }

    public Tensor getOutputTensor(int index) {
        return new SpecTensor(outputs.optJSONObject(index), index);
    }

    public void run(Object input, Object output) {
        runForMultipleInputsOutputs(new Object[]{input}, Collections.singletonMap(0, output));
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        // Only the number of inputs is checked; input shapes, types and contents are ignored,
        // whereas TensorFlow Lite rejects inputs that do not match.
        if (inputs.length != this.inputs.length()) {
            throw new IllegalArgumentException("Expected " + this.inputs.length() + " inputs, got " + inputs.length);
        }
        for (Map.Entry<Integer, Object> output : outputs.entrySet()) {
            JSONObject spec = this.outputs.optJSONObject(output.getKey());
            if (spec == null) {
                throw new IllegalArgumentException("No output " + output.getKey());
            }
            JSONArray runs = spec.optJSONArray("runs");
            JSONArray values = runs == null ? spec.optJSONArray("values") : runs.optJSONArray(Math.min(run, runs.length() - 1));
            // Outputs of any size are filled, padded with zeros or cut short, whereas TensorFlow
            // Lite rejects an output whose shape does not match.
            fill(output.getValue(), values, new int[]{0});
        }
        run++;
    }

    /**
     * Does nothing, so the interpreter still runs after close, unlike TensorFlow Lite, which then
     * throws IllegalStateException.
     */
    @Override
    public void close() {
    }

    private static double next(JSONArray values, int[] position) {
        int i = position[0]++;
        return values != null && i < values.length() ? values.optDouble(i) : 0;
    }

    private static void fill(Object target, JSONArray values, int[] position) {
        if (target instanceof float[]) {
            float[] a = (float[]) target;
            for (int i = 0; i < a.length; i++) a[i] = (float) next(values, position);
        } else if (target instanceof int[]) {
            int[] a = (int[]) target;
            for (int i = 0; i < a.length; i++) a[i] = (int) next(values, position);
        } else if (target instanceof long[]) {
            long[] a = (long[]) target;
            for (int i = 0; i < a.length; i++) a[i] = (long) next(values, position);
        } else if (target instanceof byte[]) {
            byte[] a = (byte[]) target;
            for (int i = 0; i < a.length; i++) a[i] = (byte) next(values, position);
        } else if (target instanceof Object[]) {
            for (Object item : (Object[]) target) fill(item, values, position);
        } else if (target instanceof FloatBuffer) {
            FloatBuffer b = (FloatBuffer) target;
            while (b.hasRemaining()) b.put((float) next(values, position));
        } else if (target instanceof IntBuffer) {
            IntBuffer b = (IntBuffer) target;
            while (b.hasRemaining()) b.put((int) next(values, position));
        } else if (target instanceof ByteBuffer) {
            ByteBuffer b = ((ByteBuffer) target).order(ByteOrder.nativeOrder());
            while (b.remaining() >= 4) b.putFloat((float) next(values, position));
        } else if (!(target instanceof Buffer)) {
            throw new IllegalArgumentException("Unsupported output " + target);
        }
    }

    private static final class SpecTensor implements Tensor {
        private final int[] shape;
        private final DataType type;
        private final int index;

        SpecTensor(JSONObject spec, int index) {
            if (spec == null) {
                throw new IllegalArgumentException("No tensor " + index);
            }
            JSONArray dims = spec.optJSONArray("shape");
            shape = new int[dims == null ? 0 : dims.length()];
            for (int i = 0; i < shape.length; i++) shape[i] = dims.optInt(i);
            type = DataType.valueOf(spec.optString("type", "FLOAT32"));
            this.index = index;
        }

        @Override
        public DataType dataType() {
            return type;
        }

        @Override
        public int numDimensions() {
            return shape.length;
        }

        @Override
        public int numBytes() {
            return numElements() * type.byteSize();
        }

        @Override
        public int numElements() {
            int n = 1;
            for (int d : shape) n *= d;
            return n;
        }

        @Override
        public int[] shape() {
            return shape.clone();
        }

        @Override
        public int[] shapeSignature() {
            return shape.clone();
        }

        @Override
        public int index() {
            return index;
        }

        @Override
        public String name() {
            return "tensor_" + index;
        }

        /**
         * Always scale 0 and zero point 0, never read from the model.
         */
        @Override
        public QuantizationParams quantizationParams() {
            return new QuantizationParams(0f, 0);
        }

        /**
         * Gives an empty buffer rather than the tensor's data.
         */
        @Override
        public ByteBuffer asReadOnlyBuffer() {
            return ByteBuffer.allocate(0).asReadOnlyBuffer();
        }
    }
}
