// Stand-in for Bukkit's YamlConfiguration: reads and writes the values as block-style YAML.
package org.bukkit.configuration.file;

import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private final Yaml yaml;

	public YamlConfiguration() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		yaml = new Yaml(options);
	}

	@Override
	protected String saveToString() {
		return yaml.dump(values);
	}

	@Override
	protected void loadFromString(String contents) {
		// A non-map top level throws ClassCastException here, not Bukkit's
		// InvalidConfigurationException.
		Map<String, Object> loaded = yaml.load(contents);
		if (loaded != null) {
			values.putAll(loaded);
		}
	}
}
