/*
 * Represents a named step made of an ordered list of phases and serializes it into a byte list.
 * The list holds a name length byte, the ASCII name, a phase count byte, and then six bytes per
 * phase taken from Phase.getBytesList.
 */
package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.Tracer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Step {
    public String name;
    public ArrayList<Phase> phases;

    /**
     * Keeps the caller's list itself, so addPhase also changes the list that the caller passed in.
     */
    public Step(String name, ArrayList<Phase> phases) {
        this.name = name;
        this.phases = phases;
    }

    public void addPhase(Phase aPhase) {
        this.phases.add(aPhase);
    }

    public ArrayList<Phase> getPhases() {
        return phases;
    }

    /**
     * For example, the name "Mix" with two phases gives 3, 'M', 'i', 'x', 2, then 12 phase bytes,
     * 17 in all. Only the low eight bits of the length and of the count are written.
     */
    public ArrayList<Byte> serializeToByteArray() {
        ArrayList<Byte> byteData = new ArrayList<>();

        // Name Step
        byteData.add((byte) (name.length() & 0xFF));

        try {
            byte[] nameByteArray = name.getBytes("ASCII");

            for (byte aByte : nameByteArray) {
                byteData.add(aByte);
            }
        }
        catch (UnsupportedEncodingException e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "[BARISTA] WhiteRecipe.serializeToByteArray(2): Step name parsing exception => " + e.toString());

            // Failed to set step name => Default step name set
            for (int j = 0; j < name.length(); ++j) {
                // If the ASCII charset is unavailable, the name is replaced by the letters 'a',
                // 'b', 'c', … at the same length, so the length byte already written still
                // matches.
                byteData.add((byte) (j + 'a'));
            }
        }

        // Nb phases
        byteData.add((byte) (phases.size() & 0xFF));

        // Phases

        for (Phase aPhase : phases) {
            // Each phase adds exactly six bytes, in list order.
            byteData.addAll(aPhase.getBytesList());
        }

        return byteData;
    }

    @Override
    public String toString() {
        return "Steps{" +
                "name='" + name + '\'' +
                ", phases=" + phases +
                '}';
    }
}
