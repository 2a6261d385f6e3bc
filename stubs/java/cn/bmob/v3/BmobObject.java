package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

// Stand-in for Bmob's cloud SDK object: per table a JSON array in the app's SharedPreferences.
public class BmobObject {
	private String objectId;

	public String getObjectId() {
		return objectId;
	}

	/**
	 * The objectId is cut from a random UUID and nothing goes over the network, unlike the Bmob
	 * SDK, whose cloud service assigns the objectId when the row is saved.
	 */
	public void save(Context context, SaveListener listener) {
		objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		JSONArray rows = rows(context, getClass());
		rows.put(toJson(new JSONObject()));
		store(context, getClass(), rows);
		post(listener::onSuccess);
	}

	// 合并不为空的字段
	public void update(Context context, String objectId, UpdateListener listener) {
		JSONArray rows = rows(context, getClass());
		JSONObject row = find(rows, "objectId", objectId);
		if (row == null) {
			post(() -> listener.onFailure(101, "object not found"));
			return;
		}
		this.objectId = objectId;
		toJson(row);
		store(context, getClass(), rows);
		post(listener::onSuccess);
	}

	public static <T extends BmobObject> List<T> findAll(Context context, Class<T> cls) {
		List<T> list = new ArrayList<>();
		JSONArray rows = rows(context, cls);
		for (int i = 0; i < rows.length(); i++) {
			list.add(fromJson(rows.optJSONObject(i), cls));
		}
		return list;
	}

	static String table(Class<?> cls) {
		return BmobUser.class.isAssignableFrom(cls) ? "_User" : cls.getSimpleName();
	}

	static SharedPreferences cloud(Context context) {
		return context.getSharedPreferences("bmob_cloud", Context.MODE_PRIVATE);
	}

	static JSONArray rows(Context context, Class<?> cls) {
		try {
			return new JSONArray(cloud(context).getString(table(cls), "[]"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void store(Context context, Class<?> cls, JSONArray rows) {
		cloud(context).edit().putString(table(cls), rows.toString()).commit();
	}

	static JSONObject find(JSONArray rows, String key, String value) {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (value != null && value.equals(row.optString(key, null))) {
				return row;
			}
		}
		return null;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<>();
		for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	// 不为空的字段写入 o
	JSONObject toJson(JSONObject o) {
		try {
			for (Field f : fields(getClass())) {
				o.putOpt(f.getName(), f.get(this));
			}
			return o;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static <T> T fromJson(JSONObject o, Class<T> cls) {
		try {
			T obj = cls.getDeclaredConstructor().newInstance();
			for (Field f : fields(cls)) {
				Object v = o.opt(f.getName());
				if (v != null) {
					f.set(obj, v);
				}
			}
			return obj;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
