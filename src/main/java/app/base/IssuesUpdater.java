/*
 * Observes the device list and, on each change, rebuilds from the whole list two kinds of
 * conflict: labels shared by several devices, and DMX addresses covered by the footprints of
 * several devices. Label conflicts go to issuesManager.labelIssues as label to device keys, and
 * address conflicts go to dmxIssues as merged address ranges to device keys. Each is posted only
 * when it differs from the current value. issueTypes then gets the set of conflict kinds found.
 */
package app.base;

import android.util.Log;

import androidx.lifecycle.Observer;

import app.model.Device;
import app.text.MessageBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class IssuesUpdater<T> implements Observer<List<? extends Device>> {
  public final IssuesManager issuesManager;

  public IssuesUpdater(IssuesManager issuesManager) {
    this.issuesManager = issuesManager;
  }

  @Override // androidx.lifecycle.Observer
  public void onChanged(List<? extends Device> list) {
    List<? extends Device> allDevices = list;

    // Labels used by more than one device.
    Map labelToKeys = new HashMap<>();
    for (Device device : allDevices) {
      String label = device.label;
      // The first device with a given label starts from an empty set; keys go in as Long, so a
      // repeated key is counted once.
      Set keys = (Set) labelToKeys.get(label);
      if (keys == null) {
        keys = Collections.emptySet();
      }
      labelToKeys.put(label, SetsKt.plus(keys, Long.valueOf(device.key)));
    }

    Map labelIssues = new LinkedHashMap<>();
    Iterator it = labelToKeys.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry next = (Map.Entry) it.next();
      if (((Set) next.getValue()).size() > 1) {
        labelIssues.put(next.getKey(), next.getValue());
      }
    }

    // Compared with the current labelIssues value, so an unchanged result does not post again.
    if (!Objects.equals(labelIssues, issuesManager.labelIssues.getValue())) {
      Log.d("IssuesManager", MessageBuilder.start("Detected change to devices that caused change in label issues, ").append(labelIssues.keySet().size()).append(" labels with issues").toString());
      issuesManager.labelIssues.postValue(labelIssues);
    }

    // DMX addresses claimed by more than one device, in address order for the merge below.
    Map addressToKeys = new TreeMap();
    Iterator deviceIterator = allDevices.iterator();
    while (deviceIterator.hasNext()) {
      Device device = (Device) deviceIterator.next();
      // A device covers startAddress up to, but not including, startAddress + footprint, so start
      // 10 with footprint 3 covers 10, 11 and 12.
      Iterator addressIterator = CollectionsKt.toList(RangesKt.until(device.startAddress, device.personality.footprint + device.startAddress)).iterator();
      while (addressIterator.hasNext()) {
        int address = ((Number) addressIterator.next()).intValue();
        Set keys = (Set) addressToKeys.get(Integer.valueOf(address));
        addressToKeys.put(Integer.valueOf(address), keys != null ? SetsKt.plus(keys, Long.valueOf(device.key)) : SetsKt.setOf(Long.valueOf(device.key)));
      }
    }

    // The LinkedHashMap keeps the TreeMap's ascending address order for the merge.
    Map addressIssues = new LinkedHashMap();
    for (Map.Entry entry : (Set<Map.Entry>) addressToKeys.entrySet()) {
      if (((Set) entry.getValue()).size() > 1) {
        addressIssues.put(entry.getKey(), entry.getValue());
      }
    }

    // Merge consecutive conflicting addresses that share devices into ranges.
    Map<IntRange, Set<Long>> rangeIssues = new HashMap();

    // The pair holds the range being grown and the union of its device keys; it stays null until
    // the first conflicting address.
    Pair pair = null;
    for (Map.Entry entry : (Set<Map.Entry>) addressIssues.entrySet()) {
      if (pair == null) {
        pair = new Pair<>(new IntRange(((Number) entry.getKey()).intValue(), ((Number) entry.getKey()).intValue()), entry.getValue());
      } else if (((Number) entry.getKey()).intValue() == ((IntRange) pair.getFirst()).getLast() + 1
          && !CollectionsKt.intersect((Iterable) entry.getValue(), (Iterable) pair.getSecond()).isEmpty()) {
        // The range grows only when the address follows the last one directly and shares at least
        // one device key. With device A on 1..3 and B on 2..4, addresses 2 and 3 both hold {A, B}
        // and merge into 2..3.
        IntRange range = (IntRange) pair.getFirst();
        pair = new Pair<>(new IntRange(range.getFirst(), range.getLast() + 1), SetsKt.plus((Set) pair.getSecond(), (Iterable) entry.getValue()));
      } else {
        // A break in address or in devices closes the current range and opens a new one at this
        // address.
        rangeIssues.put((IntRange) pair.getFirst(), (Set) pair.getSecond());
        pair = new Pair<>(new IntRange(((Number) entry.getKey()).intValue(), ((Number) entry.getKey()).intValue()), entry.getValue());
      }
    }

    // The loop never closes the last open range, so it is stored here.
    if (pair != null) {
      rangeIssues.put((IntRange) pair.getFirst(), (Set) pair.getSecond());
    }

    if (!Objects.equals(rangeIssues, issuesManager.dmxIssues.getValue())) {
      Log.d("IssuesManager", MessageBuilder.start("Detected change to devices that caused change in dmx issues, ").append(rangeIssues.keySet().size()).append(" consecutive ranges with issues").toString());
      issuesManager.dmxIssues.postValue(rangeIssues);
    }

    // The set stays empty when neither map has entries.
    Set conflictTypes = Collections.emptySet();

    if (!labelIssues.keySet().isEmpty()) {
      conflictTypes = SetsKt.plus(conflictTypes, ConflictType.LABEL);
    }

    if (!rangeIssues.keySet().isEmpty()) {
      conflictTypes = SetsKt.plus(conflictTypes, ConflictType.DMX);
    }

    ViewExtensions.postValueIfNotEqual(issuesManager.issueTypes, conflictTypes);
  }
}
