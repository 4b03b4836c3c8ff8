package com.brirerex.vmini.sdk.models;

/**
 * The MachineToken class defines the MachineToken data.
 */
public class MachineToken
{
    public String machineToken = "";

    public MachineToken()
    {
    }

    public MachineToken(final String machineToken)
    {
        this.machineToken = machineToken;
    }

    @Override
    public String toString()
    {
        final StringBuilder result = new StringBuilder();

        // The token text goes into the string as is, so logging this output exposes it.
        result.append("machineToken = ").append(machineToken).append(" ,");

        //remove the trailing separator
        return result.substring(0, result.length() - 2);
    }
}
