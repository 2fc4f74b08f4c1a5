/*
 * Implements the temp repository on a local data source. Reads are synchronous, removal goes
 * through a callback that does nothing, and inserts return the data source's result.
 */
package app.temp;

import com.fennonor.data.model.Temp;
import com.fennonor.data.source.ProgramDataSource;

public class TempRepositoryImpl implements TempRepository {

    ProgramDataSource.Local localSource;

    public TempRepositoryImpl(ProgramDataSource.Local localSource) {
        this.localSource = localSource;
    }

    @Override
    public String getTempValue(String key) {
        Temp temp = null;
        try {
            temp = localSource.getTemp(key);
        } catch (OutOfMemoryError | Exception ignored) {
        }
        // A missing entry, a null value or any thrown error, including OutOfMemoryError, yields
        // "".
        return temp != null && temp.getValue() != null ? temp.getValue() : "";
    }

    @Override
    public void removeTemp(String tempId) {
        localSource.removeTempById(new ProgramDataSource.RemoveTempCallback() {
            @Override
            public void onTempRemoved() {
            }
        }, tempId);
    }

    @Override
    public long addTemp(String key, String value, String type) {
        // The entry is built with id 0 before being inserted.
        Temp temp = new Temp(0, key, value, type);
        return localSource.insertTemp(temp);
    }
}
