package com.brirerex.vmini.sdk.models;

/**
 * The Response class defines the Response data.
 */
public class Response
{
    public String response = "";

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // The final " ," is trimmed off below.
        result.append("response = ").append(response).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}
