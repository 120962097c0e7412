package org.tensorflow.lite;

public interface f_2 {

    int[] shape();

    class a_2 {

        public final float a;

        public final int b;

        /**
         * Both values are stored as given and cannot change afterwards.
         */
        public a_2(float a, int b) {
            this.a = a;
            this.b = b;
        }
    }
}
