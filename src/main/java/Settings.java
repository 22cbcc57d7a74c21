import javax.microedition.rms.RecordStore;

// Named records: one record store a name, holding the record as its first record.
public final class Settings {

    public final void saveRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Each store holds one record. The first add gets record ID 1, since RMS numbers
            // records from 1, and later saves overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            // The store is closed after every save, so opens and closes stay paired.
            store.closeRecordStore();
        } catch (Exception e) {
            ErrorLogger.log("saveRecord " + e.toString());
        }
    }

    // the record, or null when there is none
    public final byte[] loadRecord(String name) {
        try {
            // false keeps a missing store from being created. Its exception, like that of an empty
            // store, answers null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public final void deleteRecord(String name) {
        try {
            // This deletes the whole store, not only its record.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // there was no such record
        }
    }
}
