/*
 * Holds one recipe request: a command ID, its data control and a data chunk, with RecipeCommands
 * naming the recipe operations by integer code. toString prints the chunk through
 * Utils.getArrayAsString, and RecipeCommands.valueOf maps a code back to its constant through a
 * map built once from values().
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.barista.sdk.Utils;
import com.brirerex.ble2.Tracer;

import java.util.HashMap;
import java.util.Map;

public class RecipeCommand
{
    /**
     * Chunk size in bytes, equal to the length of the default requestData buffer.
     */
    static public int CHUNK_DATA_LENGTH = 16;

    public short                requestCommandID;
    public DataControl          requestDataControl;
    public byte[]               requestData;

    public RecipeCommand()
    {
        this.requestCommandID = 0;
        this.requestDataControl = new DataControl();
        this.requestData = new byte[16]; // Empty data chunk
    }
    /**
     * Stores the given array itself rather than a copy, so later writes by the caller change this
     * command's data; the short data control is wrapped in a new DataControl.
     */
    public RecipeCommand(short aRequestCommandID, short aRequestDataControl, byte[] aRequestData)
    {
        this.requestCommandID = aRequestCommandID;
        this.requestDataControl = new DataControl(aRequestDataControl);
        this.requestData = aRequestData;
    }

    @Override
    public String toString()
    {
        String str = "";

        str += "requestCommandID = " + this.requestCommandID + " ,";
        str += "requestDataControl = " + this.requestDataControl + " ,";
        str += "requestData = " +  Utils.getArrayAsString(requestData, ",", true) + " ,";
        str = str.substring(0, str.length()-2); // remove trailing separator
        return str;
    }
    
    /**
     * Operation codes run from 0 to 10; UNKNOWN is 255.
     */
    public enum RecipeCommands
    {
        UNKNOWN (255),
        INSERT (0),
        APPEND (1),
        REPLACE (2),
        DELETE (3),
        MOVE (4),
        SET_TEMPORARY (5),
        CLEAR (6),
        GET (7),
        COUNT (8),
        GET_CRCS (9),
        GET_ID (10);


        private int m_value;

        private static final Map<Integer, RecipeCommands> MAP_BY_VALUE = new HashMap<>();
        static
        {
            for(RecipeCommands e : values())
            {
                MAP_BY_VALUE.put(e.getValue(), e);
            }
        }

        /**
         * Looks aValue up in MAP_BY_VALUE, so 9 gives GET_CRCS; a code with no constant, such as
         * 11, gives null.
         */
        public static RecipeCommands valueOf(int aValue)
        {
            try
            {
                RecipeCommands retVal = MAP_BY_VALUE.get(aValue);

                return retVal;
            }
            catch (java.lang.ClassCastException e)
            {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "exception " + e.getMessage());
                return UNKNOWN;
            }
        }

        private RecipeCommands(int aValue)
        {
            m_value = aValue;
        }

        public int getValue()
        {
            return m_value;
        }
    }
}
