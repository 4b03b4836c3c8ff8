/*
 * Holds a three-part version number and prints it major first, so major 2, minor 5 and build 10
 * give "2.5.10".
 */
package com.brirerex.vmini.sdk.models;

/**
 * The ProfileVersion class defines the Profile Version data.
 */
public class ProfileVersion
{
    public short build = 0;
    public short minor = 0;
    public short major = 0;

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        result.append(major).append(".").append(minor).append(".").append(build);

        return result.toString();
    }
}
