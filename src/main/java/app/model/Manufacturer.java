/*
 * Serializable record of a manufacturer: its name, an optional numeric id, and its fixture and
 * subfixture lists. Only the name is checked for null, and toString prints all four fields.
 */
package app.model;

import app.text.MessageBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class Manufacturer implements Serializable {

	public final String name;
	public final Short id;
	public final List<Fixture> fixtures;
	public final List<Fixture> subfixtures;

	public Manufacturer(String name, Short id, List<Fixture> fixtures, List<Fixture> subfixtures) {
		if (name == null) {
			Intrinsics.checkNotNullParameter(name, "name");
			throw null;
		}
		this.name = name;
		// id, fixtures and subfixtures may be null and are stored as given; toString prints a null
		// one as "null".
		this.id = id;
		this.fixtures = fixtures;
		this.subfixtures = subfixtures;
	}

	public String toString() {
		StringBuilder sb = MessageBuilder.start("Manufacturer(name='");
		sb.append(this.name);
		sb.append("', id=");
		sb.append(this.id);
		sb.append(", fixtures=");
		sb.append(this.fixtures);
		sb.append(", subfixtures=");
		sb.append(this.subfixtures);
		sb.append(')');
		return sb.toString();
	}
}
