/*
 * Wraps one named RMS record store as a fixed set of save slots, each a record whose first byte
 * flags whether it holds data. The constructor makes sure the store has exactly initNums records,
 * and deletes and rebuilds the store when the count differs. Every operation goes through
 * rmsOptions, which opens the store on first use and keeps it open. Slot n is record id n + 1,
 * since RMS record ids start at 1.
 */
package com.MIDENIA.cwabase2d;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;

public class CWARms
{
	private RecordStore rms;
	private int record_nums;
	private String name;
	private final byte RMS_GET_NUMS = 0;
	private final byte RMS_ADD_RECORD = 1;
	private final byte RMS_REMOVE_RECORD = 2;
	private final byte RMS_GET_RECORD = 3;
	private final byte RMS_SET_RECORD = 4;
	private final byte RMS_CLOSE = 6;
	private final byte RMS_DELETE = 7;
	private int curRmsRecordID;
	public CWARms(String name, int initNums)
	{
		curRmsRecordID = 1;
		this.name = name;
		if(getRecordNums() == 0)
			initRms(initNums);
		else
			if(getRecordNums() != initNums)
			{
				delete();
				initRms(initNums);
			}
	}
	private void addRecord(byte record[], int off, int len)
	{
		rmsOptions(curRmsRecordID, record, off, len, RMS_ADD_RECORD);
	}
	private void close()
	{
		rmsOptions(0, null, 0, 0, RMS_CLOSE);
	}
	private void delete()
	{
		rmsOptions(0, null, 0, 0, RMS_DELETE);
	}
	private byte[] getRecord(int id)
	{
		return rmsOptions(id, null, 0, 0, RMS_GET_RECORD);
	}
	private int getRecordNums()
	{
		rmsOptions(curRmsRecordID, null, 0, 0, RMS_GET_NUMS);
		return record_nums;
	}
	/**
	 * Each slot starts as a single zero byte, which haveRecord reads as empty.
	 */
	private void initRms(int initNums)
	{
		try 
		{
			byte record[] = new byte[1];
			for (int i = 0; i < initNums; i++)
				addRecord(record, 0, record.length);
		} 
		catch (Exception _e) { }
	}
	/**
	 * Delete and close never open the store: they close any open one, and delete then removes the
	 * store by name. Other errors are only printed, leaving rec null and record_nums unchanged.
	 */
	private byte[] rmsOptions(int id, byte record[], int off, int len, int opt)
	{
		byte rec[] = null;

		try
		{
			if (opt != RMS_DELETE && opt != RMS_CLOSE)
			{
				if(rms == null)
					rms = RecordStore.openRecordStore(name, true);
				switch (opt)
				{
				case RMS_GET_NUMS:
					record_nums = rms.getNumRecords();
					break;
				case RMS_ADD_RECORD:
					rms.addRecord(record, off, len);
					break;
				case RMS_REMOVE_RECORD:
					rms.deleteRecord(id);
					break;
				case RMS_GET_RECORD:
					rec = rms.getRecord(id);
					break;
				case RMS_SET_RECORD:
					rms.setRecord(id, record, off, len);
					break;
				}
			}
			else
			{
				if(rms != null)
				{
					rms.closeRecordStore();
					rms = null;
				}
				if (opt == RMS_DELETE)
					RecordStore.deleteRecordStore(name);
			}
		}
		catch (Exception _e)
		{
			_e.printStackTrace();
			// A failed read or write reaches the caller, which reports it.
			if (opt == RMS_GET_RECORD || opt == RMS_SET_RECORD)
				throw new RuntimeException(_e.toString());
		}
		return rec;
	}
	private void setRecord(byte record[], int off, int len)
	{
		rmsOptions(curRmsRecordID, record, off, len, RMS_SET_RECORD);
	}

	/**
	 * Returns the current slot's payload without its flag byte, so a stored {1, 7, 9} gives {7, 9}
	 * and an empty slot's {0} gives an empty array.
	 */
	public byte[] getRecords()
	{
		byte b[] = rmsOptions(curRmsRecordID, null, 0, 0, RMS_GET_RECORD);
		byte bb[] = new byte[b.length - 1];
		System.arraycopy(b, 1, bb, 0, bb.length);
		return bb;
	}

	public byte[] getRecords(int slot)
	{
		byte b[] = rmsOptions(slot + 1, null, 0, 0, RMS_GET_RECORD);
		byte bb[] = new byte[b.length - 1];
		System.arraycopy(b, 1, bb, 0, bb.length);
		return bb;
	}

	public boolean haveRecord()
	{
		byte record[] = getRecord(curRmsRecordID);
		return record[0] != 0;
	}
	/**
	 * level is a slot number, read as record id level + 1.
	 */
	public boolean haveRecord(int level)
	{
		byte record[] = getRecord(level + 1);
		return record[0] != 0;
	}
	public void removeRecord()
	{
		// A single zero byte marks the slot empty. Its caller cannot report a failure, so the
		// slot then stays as it was.
		byte b[] = new byte[1];
		try
		{
			setRecord(b, 0, b.length);
		}
		catch (RuntimeException _e) { }
	}
	/**
	 * Puts the flag byte 1 in front of the stream's bytes and overwrites the current slot.
	 */
	public void save(ByteArrayOutputStream out)
	{
		byte bb[] = out.toByteArray();
		byte b[] = new byte[bb.length + 1];
		System.arraycopy(bb, 0, b, 1, bb.length);
		b[0] = 1;
		setRecord(b, 0, b.length);
	}
	/**
	 * Selects a slot, so slot 0 maps to record 1.
	 */
	public void setRecordID(int id)
	{
		curRmsRecordID = id + 1;
	}
}
