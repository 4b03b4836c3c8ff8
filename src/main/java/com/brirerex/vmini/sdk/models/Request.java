package com.brirerex.vmini.sdk.models;

/**
 * The Request class defines the Request data.
 */
public class Request
{
    public String request = "";

    public Request()
    {
    }

    public Request(final String request)
    {
        this.request = request;
    }

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // The appended " ," is removed by the two-character substring below.
        result.append("request = ").append(request).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}
