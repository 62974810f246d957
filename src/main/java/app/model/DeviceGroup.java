/*
 * Holds a device group as a key, a name and a set of device keys. toModel builds a GroupDTO from
 * the same key, name and set reference, and toString renders all three fields.
 */
package app.model;

import app.bridge.dto.GroupDTO;

import app.text.MessageBuilder;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceGroup {
	public long key;
	public String name;
	public Set<Long> deviceKeys;

	public DeviceGroup(long key, String name, Set<Long> deviceKeys) {
		// A null name or null deviceKeys is rejected by Kotlin's parameter check before any field
		// is assigned.
		if (name == null) {
			Intrinsics.checkNotNullParameter(name, "name");
			throw null;
		}
		if (deviceKeys == null) {
			Intrinsics.checkNotNullParameter(deviceKeys, "deviceKeys");
			throw null;
		}
		this.key = key;
		this.name = name;
		this.deviceKeys = deviceKeys;
	}

	/**
	 * The set is passed as is, so changes made through the DTO's reference can show up in this
	 * group.
	 */
	public final GroupDTO toModel() {
		return new GroupDTO(this.key, this.name, this.deviceKeys);
	}

	public String toString() {
		StringBuilder sb = MessageBuilder.start("Group(key=");
		sb.append(this.key);
		sb.append(", name='");
		sb.append(this.name);
		sb.append("', deviceKeys=");
		sb.append(this.deviceKeys);
		sb.append(')');
		return sb.toString();
	}
}
