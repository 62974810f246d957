package app.base;

import android.util.Log;

import app.model.Device;
import app.text.MessageBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Recomputes duplicate labels and overlapping DMX addresses from the full device list each time.
 * Each result is published only when it differs.
 */
public final class IssuesUpdater<T> implements o.n.p_2<List<? extends Device>> {
  public final DeviceFilter issueCache;

  public IssuesUpdater(DeviceFilter deviceFilter) {
    this.issueCache = deviceFilter;
  }

  @Override // o.n.p_2
  public void a(List<? extends Device> list) {
    List<? extends Device> allDevices = list;
    DeviceFilter deviceFilter = this.issueCache;
    Intrinsics.b(allDevices, "allDevices");

    // Labels used by more than one device.
    Map labelToKeys = new HashMap<>();
    for (Device device : allDevices) {
      String label = device.label;
      Set keys = (Set) labelToKeys.get(label);
      if (keys == null) {
        keys = j.w.q_2.h;
      }
      Intrinsics.b(keys, "(deviceLabelsToDeviceKey\u2026ice.label] ?: emptySet())");
      labelToKeys.put(label, j.w.k.Q2(keys, Long.valueOf(device.key)));
    }

    Map labelIssues = new LinkedHashMap<>();
    Iterator it = labelToKeys.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry next = (Map.Entry) it.next();
      // Keys are kept in sets, so one device appearing twice under a label is not a conflict.
      if (((Set) next.getValue()).size() > 1) {
        labelIssues.put(next.getKey(), next.getValue());
      }
    }

    // Compared with the current nameKeys value, so an unchanged result does not post again.
    if (!Intrinsics.a(labelIssues, (Map) deviceFilter.nameKeys.d())) {
      Log.d("IssuesManager", MessageBuilder.builderOf("Detected change to devices that caused change in label issues, ").append(labelIssues.keySet().size()).append(" labels with issues").toString());
      deviceFilter.nameKeys.j(labelIssues);
    }

    // DMX addresses claimed by more than one device.
    Map addressToKeys = new HashMap();
    Iterator deviceIterator = allDevices.iterator();
    while (deviceIterator.hasNext()) {
      Device device = (Device) deviceIterator.next();
      Iterator addressIterator = j.a.a.a.v0.m.l1.a_2.V(j.w.g.b(j.b0.k.b(device.startAddress, device.personality.footprint + device.startAddress))).iterator();
      while (addressIterator.hasNext()) {
        int address = ((Number) addressIterator.next()).intValue();
        Set keys = (Set) addressToKeys.get(Integer.valueOf(address));
        addressToKeys.put(Integer.valueOf(address), keys != null ? j.w.k.Q2(keys, Long.valueOf(device.key)) : j.w.k.n3(Long.valueOf(device.key)));
      }
    }

    Map addressIssues = new LinkedHashMap();
    for (Map.Entry entry : (Set<Map.Entry>) addressToKeys.entrySet()) {
      if (((Set) entry.getValue()).size() > 1) {
        addressIssues.put(entry.getKey(), entry.getValue());
      }
    }

    // Merge consecutive conflicting addresses that share devices into ranges.
    Map<j.b0.g, Set<Long>> rangeIssues = new HashMap();

    j.j_2 pair = null;
    // A run grows only when the next address is one past its end and shares a device with it. For
    // example, 10 {1,2} and 11 {2,3} merge, while 12 {4,5} starts a new run.
    for (Map.Entry entry : (Set<Map.Entry>) addressIssues.entrySet()) {
      if (pair == null) {
        pair = new j.j_2<>(new j.b0.g(((Number) entry.getKey()).intValue(), ((Number) entry.getKey()).intValue()), entry.getValue());
      } else if (((Number) entry.getKey()).intValue() == ((j.b0.g) pair.h).i + 1
          && !j.w.g.p((Iterable) entry.getValue(), (Iterable) pair.i_2).isEmpty()) {
        j.b0.g range = (j.b0.g) pair.h;
        pair = new j.j_2<>(new j.b0.g(range.h, range.i + 1), j.w.k.P2((Set) pair.i_2, (Iterable) entry.getValue()));
      } else {
        rangeIssues.put((j.b0.g) pair.h, (Set) pair.i_2);
        pair = new j.j_2<>(new j.b0.g(((Number) entry.getKey()).intValue(), ((Number) entry.getKey()).intValue()), entry.getValue());
      }
    }

    // Stores the last open run, which the loop never closes.
    if (pair != null) {
      rangeIssues.put((j.b0.g) pair.h, (Set) pair.i_2);
    }

    if (!Intrinsics.a(rangeIssues, (Map) deviceFilter.shortKeys.d())) {
      Log.d("IssuesManager", MessageBuilder.builderOf("Detected change to devices that caused change in dmx issues, ").append(rangeIssues.keySet().size()).append(" consecutive ranges with issues").toString());
      deviceFilter.shortKeys.j(rangeIssues);
    }

    // Each type is added only when its issue map is non-empty.
    Set conflictTypes = j.w.q_2.h;

    if (!labelIssues.keySet().isEmpty()) {
      conflictTypes = j.w.k.Q2(conflictTypes, ConflictType.LABEL);
    }

    if (!rangeIssues.keySet().isEmpty()) {
      conflictTypes = j.w.k.Q2(conflictTypes, ConflictType.DMX);
    }

    ViewExtensions.postValueIfNotEqual(deviceFilter.issueTypes, conflictTypes);
  }
}
