// Stand-in for the db4o embedded object database: the object container. Stored objects are
// kept in memory by identity and written to the file with Java serialization on commit.
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ObjectContainer {

	private final File file;
	private ArrayList<Object> objects = new ArrayList<Object>();

	@SuppressWarnings("unchecked")
	ObjectContainer(EmbeddedConfiguration config, String path) {
		this.file = new File(path);
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				try {
					objects = (ArrayList<Object>) in.readObject();
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new RuntimeException("cannot read " + file, e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("cannot read " + file, e);
			}
		}
	}

	/** A fresh list of the stored objects of that class (or a subclass). */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> query(Class<T> clazz) {
		List<T> result = new ArrayList<T>();
		for (Object o : objects) {
			if (clazz.isInstance(o)) {
				result.add((T) o);
			}
		}
		return result;
	}

	/**
	 * The stored objects of the template's class whose fields equal the template's fields that
	 * are neither null nor the default value (false, 0).
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> queryByExample(Object template) {
		List<Field> fields = new ArrayList<Field>();
		List<Object> values = new ArrayList<Object>();
		for (Class<?> c = template.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
					continue;
				}
				f.setAccessible(true);
				Object value = read(f, template);
				if (value == null || value.equals(Boolean.FALSE)
						|| (value instanceof Number && ((Number) value).doubleValue() == 0)
						|| value.equals(Character.valueOf((char) 0))) {
					continue;
				}
				fields.add(f);
				values.add(value);
			}
		}
		List<T> result = new ArrayList<T>();
		for (Object o : objects) {
			if (!template.getClass().isInstance(o)) {
				continue;
			}
			boolean match = true;
			for (int i = 0; i < fields.size() && match; i++) {
				match = values.get(i).equals(read(fields.get(i), o));
			}
			if (match) {
				result.add((T) o);
			}
		}
		return result;
	}

	/** Adds the object, or keeps it as it is now when that very object is already stored. */
	public synchronized void store(Object object) {
		if (indexOf(object) < 0) {
			objects.add(object);
		}
	}

	public synchronized void delete(Object object) {
		int i = indexOf(object);
		if (i >= 0) {
			objects.remove(i);
		}
	}

	/** Writes every stored object to the file. */
	public synchronized void commit() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(objects);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("cannot write " + file, e);
		}
	}

	/** Commits, as db4o does on close. */
	public synchronized void close() {
		commit();
	}

	private int indexOf(Object object) {
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) == object) {
				return i;
			}
		}
		return -1;
	}

	private static Object read(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
