package com.fs.starfarer.campaign;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;


import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes the campaign to an XML file and reads it back (XStream). Transient fields are not
 * written; the readResolve methods rebuild them on loading.
 */
public class SaveGame {

	/**
	 * An EnumSet as its enum type and the names of its constants. XStream's own converter reads
	 * EnumSet's private fields, which Java 17 keeps closed.
	 */
	private static class EnumSetConverter implements Converter {
		public boolean canConvert(Class type) {
			return type != null && EnumSet.class.isAssignableFrom(type);
		}

		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
			EnumSet<?> set = (EnumSet<?>) source;
			Enum<?> any = (Enum<?>) (set.isEmpty() ? EnumSet.complementOf(set) : set).iterator().next();
			writer.addAttribute("enum-type", any.getDeclaringClass().getName());
			StringBuilder names = new StringBuilder();
			for (Enum<?> e : set) {
				names.append(names.length() > 0 ? "," : "").append(e.name());
			}
			writer.setValue(names.toString());
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			Class type;
			try {
				type = Class.forName(reader.getAttribute("enum-type"));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			EnumSet set = EnumSet.noneOf(type);
			for (String name : reader.getValue().split(",")) {
				if (!name.isEmpty()) set.add(Enum.valueOf(type, name));
			}
			return set;
		}
	}

	private static XStream createXStream() {
		XStream xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] {"com.fs.**", "org.lwjgl.util.vector.**"});
		xstream.allowTypes(new Class[] {java.awt.Color.class});
		xstream.registerConverter(new EnumSetConverter());
		return xstream;
	}

	public static void save(CampaignEngine campaign, File file) throws IOException {
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			createXStream().toXML(campaign, out);
		}
	}

	/** The campaign in the file; it becomes the running one. */
	public static CampaignEngine load(File file) throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
			CampaignEngine campaign = (CampaignEngine) createXStream().fromXML(in);
			CampaignEngine.setInstance(campaign);
			return campaign;
		}
	}
}
