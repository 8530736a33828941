package com.zenvovex.call.person;

import static org.junit.Assert.*;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The committed R classes against the packaged resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * Each R constant the packaged resources define has its committed id. Only layouts that no code
	 * uses are left undefined, and their ids are taken by no other resource.
	 */
	@Test
	public void committedIdsResolve() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		for (Class<?> type : R.class.getClasses()) {
			if (type == R.styleable.class) continue;
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				String name = type.getSimpleName() + "/" + f.getName();
				int byName = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
				if (byName != 0) {
					assertEquals(name, id, byName);
				} else {
					assertEquals(name, "layout", type.getSimpleName());
					try {
						fail(name + " is undefined, but its id names " + res.getResourceName(id));
					} catch (Resources.NotFoundException expected) {
					}
				}
			}
		}
	}

	/** The library R (com.zenvovex.R) is a subset of the app's R with the same ids. */
	@Test
	public void libraryRMatchesAppR() throws Exception {
		for (Class<?> type : com.zenvovex.R.class.getClasses()) {
			Class<?> app = Class.forName(R.class.getName() + "$" + type.getSimpleName());
			for (Field f : type.getFields()) {
				Object a = f.get(null), b = app.getField(f.getName()).get(null);
				assertTrue(type.getSimpleName() + "/" + f.getName(), a instanceof int[] ? Arrays.equals((int[]) a, (int[]) b) : a.equals(b));
			}
		}
	}
}
