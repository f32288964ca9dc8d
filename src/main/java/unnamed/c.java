package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved scores, kept in one record of one RMS record store: the five names and scores of
 * the top five, highest first, the highest level reached and the last entry-form details.
 */
public class c {
	private static final String STORE = "SharkAttack40";

	/** The five names, in the order of a_6. */
	public String[] a_5 = { "---", "---", "---", "---", "---" };
	/** The five scores, highest first. */
	public int[] a_6 = new int[5];
	/** The highest level reached, 0 to 3. */
	public int a_7;
	/** The last entry, name::email::country::, or null. */
	public String b;

	/** Loads what was saved; an empty store leaves the placeholders. */
	public c() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < 5; ++i) {
					a_5[i] = in.readUTF();
					a_6[i] = in.readInt();
				}
				a_7 = in.readInt();
				b = in.readUTF();
				if (b.length() == 0)
					b = null;
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Saves it all. */
	public void a() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 5; ++i) {
				out.writeUTF(a_5[i]);
				out.writeInt(a_6[i]);
			}
			out.writeInt(a_7);
			out.writeUTF(b == null ? "" : b);
			byte[] data = bytes.toByteArray();

			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
