package org.tensorflow.lite;

/**
 * Only two scopes exist. d_2.a takes one of them.
 */
public enum e_2
{

    APPLICATION,

    SYSTEM;

}
