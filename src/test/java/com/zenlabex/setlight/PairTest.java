package com.zenlabex.setlight;

import static com.zenlabex.setlight.BluetoothTest.devicesOfConnectedBridge;
import static com.zenlabex.setlight.BluetoothTest.menuItem;
import static com.zenlabex.setlight.BluetoothTest.radioUntil;
import static org.junit.Assert.assertEquals;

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
        assertEquals(online.key, store.devicesLiveData.getValue().stream().filter(d -> d.label.equals("Stage Left")).findFirst().get().key);
    }
}
