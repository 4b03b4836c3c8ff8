package com.brirerex.ble2;

import java.util.ArrayList;

/**
 * Collects serial number chunks and keeps them sorted by id, with indices running from 0 to
 * lastIndexToComplete inclusive.
 */
public class BSTBatch {
    public ArrayList snDataList=new ArrayList();
    public int lastIndexToComplete=255;
    public Object lock=new Object();

    public BSTBatch() {
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBatch(): Create a batch awaiting for "+lastIndexToComplete+" default SN to complete...");
    }

    /**
     * Force a last index value, index will begin at 0
     */
    public void setLastIndexToComplete(int lastIndexToComplete) {
        this.lastIndexToComplete = lastIndexToComplete;
        Tracer.getInstance().addLog(Tracer.TraceType.DEBUG,"BSTBatch(): Batch SN awaiting configured with "+this.lastIndexToComplete+" to complete...");
    }

    /**
     * Add a sn in batch with specific checks/error returns
     * @param sd
     * @return sd if inserted or null if checks failed
     */
    public BSTSnData addSN(BSTSnData sd){

        synchronized (lock){

            if(this.snDataList.size()==0){
                //collection is empty, only need adding to it
                this.snDataList.add(sd);
                return sd;
            }else{
                //need to check if SD is not already existing, or add it at correct position
                for(int i=0; i<sd.getId()+1 && i<this.snDataList.size();i++){
                    BSTSnData tmp=(BSTSnData)(this.snDataList.get(i));
                    //check if duplicate
                    if(tmp.getId()==sd.getId())
                    {
                        return null;
                    }
                    if(tmp.getId()>sd.getId()){
                        //our sd belongs to index before this one, add it
                        snDataList.add(i,sd);
                        return sd;
                    }
                    //continue search
                }
                //insert at end as not yet inserted (index may be out of current collection bound)
                snDataList.add(sd);
                return sd;
            }

        }
    }

    public BSTSnData getSnData(int id)
    {
        synchronized (lock){
            for(int i=0;i<this.snDataList.size();i++)
            {
                BSTSnData sd=(BSTSnData)(this.snDataList.get(i));
                if(sd.getId()==id)
                    return sd;
            }
            return null;
        }
    }
    /**
     * Returns inclusive ranges of missing ids. For example, with ids {0,1,4} and a last index of
     * 5, the result is [2,3] and [5,5].
     */
    public ArrayList<BSTInterval> getMissingIntervals()
    {
        ArrayList<BSTInterval> list=new ArrayList<BSTInterval>();
        int intervalStart=-1;
        // Runs through lastIndexToComplete inclusive, so this index must be present for the batch
        // to count as full.
        for(int i=0;i<=lastIndexToComplete;i++)
        {
            BSTSnData sd=getSnData(i);
            if(sd==null&&intervalStart==-1)
                intervalStart=i;

            if(sd!=null&&intervalStart!=-1)
            {
                list.add(new BSTInterval(intervalStart,i-1));
                intervalStart=-1;
            }
        }

        if(intervalStart!=-1)
        {
            list.add(new BSTInterval(intervalStart,lastIndexToComplete));
        }

        return list;
    }
    public boolean isFull()
    {
        return (getMissingIntervals().size()==0);
    }

    public boolean hasEnoughSNs()
    {
        synchronized (lock){
            // Compares counts only and ignores which ids are present. Full coverage needs
            // lastIndexToComplete+1 entries.
            return snDataList.size()>=lastIndexToComplete+1;
        }
    }

    public int getSnDataCount()
    {
        synchronized (lock) {
            return snDataList.size();
        }
    }

    /**
     * Joins the chunk data in ascending id order. Any gaps are skipped without notice.
     */
    public byte[] getData()
    {
        synchronized (lock) {
            int len=0;
            for(int i=0;i<this.snDataList.size();i++)
            {
                len+=((BSTSnData)(this.snDataList.get(i))).getData().length;

            }
            byte[] data=new byte[len];
            int pos=0;
            for(int i=0;i<this.snDataList.size();i++)
            {
                System.arraycopy(((BSTSnData)(this.snDataList.get(i))).getData(),0,data,pos,((BSTSnData)(this.snDataList.get(i))).getData().length);
                pos+=((BSTSnData)(this.snDataList.get(i))).getData().length;

            }
            return data;
        }
    }
    public BSTSnData insertSnData(byte[] raw)
    {
        int curLen=getData().length;
        BSTSnData sd=new BSTSnData(raw);

        // Returns null when a chunk with the same id is already in the batch.
        BSTSnData inserted=addSN(sd);


        return inserted;
    }
}
