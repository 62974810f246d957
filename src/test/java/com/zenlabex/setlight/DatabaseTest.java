/*
 * Checks what the database keeps, working through the app's repositories. Devices written by
 * DevicesViewTest.store are read back after the singletons are reset. A batch save of one stored
 * and one new device is checked for the key it returns, and deleting a model row with raw SQL is
 * checked to take its devices along. Writes run on a single-thread executor whose future is
 * awaited, and reads wait until the repositories' LiveData holds a value.
 */
package com.zenlabex.setlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.bridge.dto.DeviceDTO;
import app.bridge.manager.DeviceRepository;
import app.bridge.manager.GroupRepository;
import app.model.Device;
import com.zenlabex.setlight.data.SetLightDatabase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Test;

public class DatabaseTest extends AppTest {

    /**
     * Waits for the repository's first load, so the list returned is never null, though it may be
     * empty.
     */
    static List<Device> devices() {
        DeviceRepository repository = DeviceRepository.getInstance();
        waitUntil(() -> repository.devicesLiveData.getValue() != null);
        return repository.devicesLiveData.getValue();
    }

    @Test
    public void deviceKeepsModelPersonalityAndGroupAfterReload() throws Exception {
        DevicesViewTest.store("Spot 1", "Spot 2", "Wash");
        // Resetting between the store and the reads means the assertions cover what comes back
        // from storage rather than the objects just saved.
        resetSingletons();
        List<Device> devices = devices();
        // The third label is the only one that store gives an RDM UID, so it must come back with
        // it.
        Device wash = devices.get(2);
        assertEquals("Wash", wash.label);
        assertEquals("Sample Color Panel", wash.model.label);
        assertEquals(3, wash.model.getPersonalities().size());
        assertEquals("Direct", wash.personality.label);
        assertArrayEquals(new byte[] {0x65, 0x74, 0, 0, 0, 1}, wash.rdmUid);
        GroupRepository groups = GroupRepository.getInstance(SetLightDatabase.getDatabase());
        waitUntil(() -> groups.groups.getValue() != null);
        // store groups only the first two devices, so the group's key set must be exactly theirs.
        assertEquals(new HashSet<>(Arrays.asList(devices.get(0).key, devices.get(1).key)), groups.groups.getValue().get(0).deviceKeys);
    }

    @Test
    public void batchSaveOfStoredAndNewDevicesReturnsTheNewKey() throws Exception {
        DevicesViewTest.store("Spot 1", "Spot 2", "Wash");
        DeviceDTO stored = devices().get(0).toEntity();
        // Key 0 marks a new device, which reuses the stored one's model and personality.
        DeviceDTO added = new DeviceDTO(0, stored.modelKey, stored.personalityKey, null, "Spot 3", (short) 20, null);
        long[] keys = Executors.newSingleThreadExecutor().submit(() -> DeviceRepository.getInstance().saveDevices(new ArrayList<>(Arrays.asList(stored, added)))).get();
        waitUntil(() -> devices().size() == 4);
        // The returned keys follow the input order, so keys[1] belongs to Spot 3; label and key
        // are joined so one failure message shows both.
        assertEquals("Spot 3=" + keys[1], devices().get(2).label + "=" + devices().get(2).key);
    }

    @Test
    public void deletedModelTakesItsDevices() throws Exception {
        DevicesViewTest.store("Spot 1", "Spot 2", "Wash");
        long model = devices().get(0).model.getKey();
        Executors.newSingleThreadExecutor().submit(() -> {
            // The model row is removed in SQL, bypassing the repositories, so only the database
            // itself can drop its devices; reloadDevices then refreshes the LiveData the wait
            // reads.
            SetLightDatabase.getDatabase().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM models WHERE model_key = ?", new Object[] {model});
            DeviceRepository.getInstance().reloadDevices();
        }).get();
        waitUntil(() -> DeviceRepository.getInstance().devicesLiveData.getValue().isEmpty());
    }
}
