package org.tensorflow.lite;

public interface d_2
{

    /**
     * The scope is one of the two e_2 values.
     */
    c_2 a(e_2 scope);

}
