package com.brirerex.barista.sdk.models;

import com.brirerex.ble2.ByteBufferManager;
import com.brirerex.ble2.Tracer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Recipe record as exchanged in bytes: 2-byte CRC, 2-byte total size, 16 UUID bytes, name length
 * byte and name, step count, then the steps. Multi-byte fields are most significant byte first.
 */
public class WhiteRecipe {

    public int crcCode = 0;
    public int totalSize = 0;
    public UUID id = null;
    public byte[] uuidBytes = null;
    public String name = "";
    public ArrayList<Step> steps;
    public int recipePosition = 0;

    /**
     * Access to the original raw data
     */
    public byte[] rawData;


    public WhiteRecipe(byte[] indata){

        this.rawData = indata;
        this.steps = new ArrayList<>();
        // 21 bytes is the smallest input that holds the fixed header plus the name length byte at
        // offset 20. Shorter input leaves steps empty and every other field at its default.
        if (indata == null || indata.length < 21) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "[BARISTA] WhiteRecipe(byte[]): Recipe data too short");
            return;
        }
        this.crcCode = com.brirerex.ble2.ByteBufferManager.get2BytesUnsignedMSB(indata, 0);
        this.totalSize =  com.brirerex.ble2.ByteBufferManager.get2BytesUnsignedMSB(indata, 2);
        // Extract UUID and convert to UUID class
        this.uuidBytes = Arrays.copyOfRange(indata, 4, 20);
        // The id is the 16 bytes read as a UUID, most significant byte first. uuidBytes keeps the
        // raw bytes.
        ByteBuffer uuidBuffer = ByteBuffer.wrap(this.uuidBytes);
        this.id = new UUID(uuidBuffer.getLong(), uuidBuffer.getLong());

        // Read the name
        int curPos = com.brirerex.ble2.ByteBufferManager.getByteUnsigned(indata, 20) + 20 + 1;
        // Uses >= because the step count byte at curPos must also fit inside the input.
        if (curPos >= indata.length) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "[BARISTA] WhiteRecipe(byte[]): Recipe name length out of range");
            return;
        }
        this.name = ByteBufferManager.getByteValueString(Arrays.copyOfRange(indata, 21, curPos));

        //Read the total number of steps
        int nbSteps = ByteBufferManager.getByteUnsigned(indata, curPos);
        curPos++;

        // For each steps, extract phases
        for(int i=0; i<nbSteps; i++) {

            //Read one step
            if (curPos >= indata.length) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "[BARISTA] WhiteRecipe(byte[]): Step data out of range");
                break;
            }
            // Each step starts with a length byte followed by that many name bytes.
            int nameSize = ByteBufferManager.getByteUnsigned(indata, curPos);
            curPos++;
            // Uses >= so the phase count byte at curPos+nameSize is also inside the input.
            if (curPos + nameSize >= indata.length) {
                Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "[BARISTA] WhiteRecipe(byte[]): Step name length out of range");
                break;
            }
            String stepName = ByteBufferManager.getByteValueString(Arrays.copyOfRange(indata, curPos, curPos+nameSize));
            Step newStep = new Step(stepName, new ArrayList<Phase>());
            curPos+=nameSize;
            // curPos stays on the phase count byte while the phases are read. Each phase is a
            // 6-byte block following that byte.
            int nbPhases = ByteBufferManager.getByteUnsigned(indata, curPos);

            // For each phases
            for(int j=0; j<nbPhases; j++){

                // Read one phase
                int phasePos = curPos + 1 + 6 * j;
                if (phasePos + 6 > indata.length) {
                    Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "[BARISTA] WhiteRecipe(byte[]): Phase data out of range");
                    break;
                }
                byte[] data = Arrays.copyOfRange(indata, phasePos, (phasePos+6));
                newStep.addPhase(new Phase(data));
            }

            // Add the step in the list
            this.steps.add(newStep);
            // After each step the cursor moves past the phase count byte and nbPhases 6-byte
            // blocks.
            curPos += 1 + 6 * nbPhases;
        }
    }

    /**
     * Blank recipe with a random id. The crcCode and totalSize set here are only starting values.
     * serializeToByteArray recomputes both from the content.
     */
    public WhiteRecipe(){

        this.id = UUID.randomUUID();
        this.name = "<New Recipe>";
        this.crcCode = 1;
        this.totalSize = 17;
        this.steps = new ArrayList<>();
    }

    /**
     * The caller's steps list is stored as given. rawData, uuidBytes and totalSize keep their
     * defaults.
     */
    public WhiteRecipe(String name, UUID id, int crcCode, ArrayList<Step> steps) {
        this.name = name;
        this.id = id;
        this.crcCode = crcCode;
        this.steps = steps;
    }

    /**
     * Compute 16 bit CCITT-FALSE CRC
     */
    public final int computeCrc(byte[] buffer) {
        int crc = 0xFFFF; // initial value
        int polynomial = 0x1021; // 0001 0000 0010 0001 (0, 5, 12)
        for (byte b : buffer) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b   >> (7-i) & 1) == 1);
                boolean c15 = ((crc >> 15    & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }
        // The left shifts leave bits above bit 15 set, and only the low 16 bits form the CRC.
        crc &= 0xffff;
        return crc;
    }

    public void addStep(Step newStep) {
        this.steps.add(newStep);
        // Adds the serialized size of the step to totalSize. This running count is separate from
        // getTotalSize(), which is computed fresh each time.
        this.totalSize += newStep.serializeToByteArray().size();
    }

    public int getTotalSize(){
        // 18 is the fixed overhead counted besides the name and step bytes. Name length is counted
        // in chars, which equals the byte count only for single-byte characters.
        int curTotal = 18 + this.name.length();
        for(Step s: steps)
            curTotal +=  s.serializeToByteArray().size();

        return curTotal;
    }

    /**
     * withRcpPos add a position flag as first byte
     */
    public byte[] serializeToByteArray(boolean withRcpPos){
        ArrayList<Byte> bytes = new ArrayList<>();
        if (withRcpPos) bytes.add((byte) (this.recipePosition & 0xFF));
        bytes.add((byte) ((this.crcCode >> 8)& 0xFF));
        bytes.add((byte) (this.crcCode & 0xFF));
        bytes.add((byte) ((this.getTotalSize() >> 8)& 0xFF));
        bytes.add((byte) ((this.getTotalSize() & 0xFF)));

        byte[] uuidToBytes = uuidToBytes();
        for(byte aByte : uuidToBytes)
        {
            bytes.add(aByte);
        }
        // The length byte holds only the low 8 bits, so a name longer than 255 chars produces a
        // header that does not match the bytes that follow.
        bytes.add((byte) (this.name.length() & 0xFF));
        try {
            byte[] nameBytes = this.name.getBytes("ASCII");
            for(byte nameOneByte: nameBytes)
                bytes.add(nameOneByte);
        } catch (UnsupportedEncodingException e) {
            Tracer.getInstance().addLog(Tracer.TraceType.ERROR, "[BARISTA] WhiteRecipe.serializeToByteArray(1): Recipe name parsing exception => " + e.toString());
            for(int i=0; i<this.name.length(); i++){
                bytes.add((byte) (65 + i & 0xFF));
            }
        }

        // Add all the steps
        bytes.add((byte) (this.steps.size() & 0xFF));
        for(Step s: this.steps) {
            bytes.addAll(s.serializeToByteArray());
        }

        // convert to byte[]
        byte[] byteToWriteFull = new byte[bytes.size()];
        for(int i = 0; i < bytes.size(); i++) {
            byteToWriteFull[i] = bytes.get(i);
        }

        //compute crc - skip the crc field and the pos byte if present
        int calculatedCrc = computeCrc(Arrays.copyOfRange(byteToWriteFull, withRcpPos ? 3 : 2, byteToWriteFull.length));
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG, "[BARISTA] WhiteRecipe.serializeToByteArray(1): CRC calculated => " + calculatedCrc);

        //Forge final array with position byte if present
        if (withRcpPos){
            byteToWriteFull[1] = (byte) ((calculatedCrc >> 8)& 0xFF);
            byteToWriteFull[2] = (byte) (calculatedCrc & 0xFF);
        } else {
            byteToWriteFull[0] = (byte) ((calculatedCrc >> 8)& 0xFF);
            byteToWriteFull[1] = (byte) (calculatedCrc & 0xFF);
        }

        return byteToWriteFull;
    }

    @Override
    public String toString() {
        return "WhiteRecipe{" +
                "name='" + name + '\'' +
                ", id=" + id +
                ", crcCode=" + crcCode +
                ", steps=" + this.steps +
                '}';
    }

    /**
     * Gets the byte[] from java UUID
     */
    public byte[] uuidToBytes(){
        // Writes the UUID big-endian as 16 bytes, the same layout read when parsing.
        long high = this.id.getMostSignificantBits();
        long low = this.id.getLeastSignificantBits();
        byte[] data = new byte[16];
        ByteBuffer.wrap(data).putLong(0, high).putLong(8, low);
        return data;
    }
}
