package com.zenlabex.setlight;

import static com.zenlabex.setlight.BluetoothTest.devicesOfConnectedBridge;
import static com.zenlabex.setlight.BluetoothTest.menuItem;
import static com.zenlabex.setlight.BluetoothTest.radioUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import app.bridge.dto.DeviceDTO;
import app.bridge.manager.DeviceRepository;
import app.model.Device;
import com.zenlabex.setlight.activities.SetLightActivity;
import com.zenlabex.setlight.fragments.DevicesViewFragment;
import com.zenlabex.setlight.stubs.RdmFixtureStandIn;
import com.zenlabex.setlight.stubs.StandIns;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Test;

public class PairTest extends AppTest {

    @Test
    public void pairsALibraryDeviceWithTheOnlineFixtureOfItsModel() {
        SetLightActivity activity = devicesOfConnectedBridge();
        RdmFixtureStandIn fresnel = StandIns.bridge.fixtures.get(0);
        // A device made in the library: the Fresnel's model in its 16 bit mode, no fixture yet.
        DeviceRepository store = DeviceRepository.instance;
        Device online = store.devicesLiveData.getValue().stream().filter(d -> d.label.equals("Fresnel 3001")).findFirst().get();
        // get(1) is the second personality, which the fixture reports as personality 2 once
        // paired.
        Executors.newSingleThreadExecutor().execute(() -> store.saveDevice(new DeviceDTO(0, online.model.getKey(),
                online.model.getPersonalities().get(1).getKey(), null, "Stage Left", (short) 200, null)));
        radioUntil(activity, () -> texts(activity).contains("Stage Left"));

        menuItem(activity, "Stage Left", R.id.deviceContextMenu_pair_item);
        click(activity, R.id.pairFragment_identify_etcButton);
        radioUntil(activity, () -> fresnel.identify);
        click(activity, R.id.pairFragment_pair_etcButton);
        radioUntil(activity, () -> fresnel.label.equals("Stage Left") && fresnel.startAddress == 200 && fresnel.personality == 2);
        // The fixture's record carries the library device's values; the unpaired record is gone.
        radioUntil(activity, () -> BluetoothTest.fragment(activity) instanceof DevicesViewFragment
                && store.devicesLiveData.getValue().stream().map(d -> d.label).sorted().toList().equals(List.of("Beam Bar 3002", "Stage Left")));
        // The remaining Stage Left record has the key of the online Fresnel's record, so the
        // fixture's record took the library device's values and not the other way round.
        assertEquals(online.key, store.devicesLiveData.getValue().stream().filter(d -> d.label.equals("Stage Left")).findFirst().get().key);
    }

    @Test
    public void storesTwoFixturesOfOneModelUnderOneModelAndListsBothAsCandidates() {
        // A second fixture of the Fresnel's model, reported beside the first when the bridge connects.
        SetLightActivity activity = devicesOfConnectedBridge(new RdmFixtureStandIn((short) 0x6574, 0x00003004, 1025, new int[]{1, 2, 3}, "Fresnel 3004"));
        DeviceRepository store = DeviceRepository.instance;
        radioUntil(activity, () -> store.devicesLiveData.getValue().stream().filter(d -> d.label.startsWith("Fresnel")).count() == 2);
        List<Device> fresnels = store.devicesLiveData.getValue().stream().filter(d -> d.label.startsWith("Fresnel")).toList();
        // Both records point to one model key, so the second fixture did not create a second
        // model.
        assertEquals(fresnels.get(0).model.getKey(), fresnels.get(1).model.getKey());
        Executors.newSingleThreadExecutor().execute(() -> store.saveDevice(new DeviceDTO(0, fresnels.get(0).model.getKey(),
                fresnels.get(0).model.getPersonalities().get(1).getKey(), null, "Stage Left", (short) 200, null)));
        radioUntil(activity, () -> texts(activity).contains("Stage Left"));

        menuItem(activity, "Stage Left", R.id.deviceContextMenu_pair_item);
        // Both fixtures of the model have to appear in the pair screen's candidate list.
        View candidates = activity.findViewById(R.id.pairFragment_devices_recyclerView);
        radioUntil(activity, () -> find(candidates, "Fresnel 3001") != null && find(candidates, "Fresnel 3004") != null);
    }
}
