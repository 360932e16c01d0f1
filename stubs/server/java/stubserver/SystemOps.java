// Stand-in for the backend's SystemService: system settings, message templates, heartbeat.
package stubserver;

import java.util.Map;

import org.codehaus.jettison.json.JSONObject;

public class SystemOps {
	public static void register(Map<String, Op> ops, Store s) {
		// {"<code>":"<value>"}; {} for a code the settings lack
		ops.put("getInitParameter", a -> new JSONObject().putOpt(a[0], s.setting(a[0])).toString());
		ops.put("getTemplateContent", a -> {
			JSONObject t = s.find("templates", "type", a[0]);
			if (t == null) {
				throw new IllegalArgumentException("no template " + a[0]);
			}
			return new JSONObject().put("result", t.getString("content")).toString();
		});
		ops.put("testHeartbeat", a -> "1");
	}
}
