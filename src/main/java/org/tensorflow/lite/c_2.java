package org.tensorflow.lite;

import java.io.Closeable;

public interface c_2 extends Closeable
{

    long t();

    /**
     * Closing does nothing unless an implementation overrides it.
     */
    @Override
    default void close()
    {
    }

}
