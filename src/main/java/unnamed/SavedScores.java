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
public class SavedScores {
	private static final String STORE = "SharkAttack40";

	/** The five names, in the order of points. */
	public String[] names = { "---", "---", "---", "---", "---" };
	/** The five scores, highest first. */
	public int[] points = new int[5];
	/** The highest level reached, 0 to 3. */
	public int levelReached;
	/** The last entry, name::email::country::, or null. */
	public String entry;

	/** Loads what was saved; an empty store leaves the placeholders. */
	public SavedScores() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < 5; ++i) {
					names[i] = in.readUTF();
					points[i] = in.readInt();
				}
				levelReached = in.readInt();
				entry = in.readUTF();
				if (entry.length() == 0)
					entry = null;
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Saves it all. */
	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 5; ++i) {
				out.writeUTF(names[i]);
				out.writeInt(points[i]);
			}
			out.writeInt(levelReached);
			out.writeUTF(entry == null ? "" : entry);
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
