/*
 * Serialises an EiInfo into indented XML text. The root element is named after the EiInfo and
 * holds its attribute map, then each block with its attributes and numbered rows. getMapXML writes
 * one element per map entry with the value HTML-encoded. setColTypeInfo adds type and codeName
 * attributes when the block meta marks a column as dict or select. Only values and select names
 * are encoded; element names come straight from map keys and block names.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.text.TextUtils;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.util.Iterator;
import java.util.Map;

/**
 * 将 EiInfo 转换为 XML 文本
 */
public class EiInfo2XML {

	public final static String COL_TYPE_DICT = "dict";
	public final static String COL_TYPE_SELECT = "select";


	public static String toXML(EiInfo inInfo) {
		StringBuffer bf = new StringBuffer();
		String eiName = inInfo.getName();

		// Without a name, the root element is <eiinfo>.
		if (eiName == null)
			eiName = "eiinfo";

		bf.append("<");
		bf.append(eiName);
		bf.append(">\n");

		Map mapAttr = inInfo.getAttr();
		if (mapAttr != null) {
			bf.append("  <attr>\n");
			// Top-level attributes get no meta, so they never carry type information.
			bf.append(getMapXML("    ", mapAttr, null));
			bf.append("  </attr>\n");
		}

		bf.append("  <blocks>\n");

		Map blocks = inInfo.getBlocks();

		Iterator itBlock = blocks.keySet().iterator();
		while (itBlock.hasNext()) {
			Object blockName = itBlock.next();
			bf.append("    ");
			bf.append("<");
			bf.append("block name='" + blockName);
			bf.append("'>\n");

			EiBlock block = (EiBlock) blocks.get(blockName);
			EiBlockMeta meta = block.getBlockMeta();

			Map attrs = block.getAttr();
			if (attrs != null) {
				bf.append("      <attr>\n");
				bf.append(getMapXML("        ", block.getAttr(), meta));
				bf.append("      </attr>\n");
			}
			int rowCount = block.getRowCount();

			for (int i = 0; i < rowCount; i++) {
				Map map = block.getRow(i);
				// Row ids are the zero-based row index; for example, the third row is <row
				// id='2'>.
				bf.append("      <row id='" + i + "'>\n");

				bf.append(getMapXML("         ", map, meta));

				bf.append("      </row>\n");
			}

			bf.append("    </block>\n");
		}

		bf.append("  </blocks>\n");
		bf.append("</");
		bf.append(eiName);
		bf.append(">");

		return bf.toString();
	}

	private static String getMapXML(String tabs, Map mapAttr, EiBlockMeta meta) {
		StringBuffer bf = new StringBuffer();

		Iterator it = mapAttr.keySet().iterator();

		while (it.hasNext()) {
			Object key = it.next();
			Object value = mapAttr.get(key);
			// Null values become empty elements such as <key></key>.
			if (value == null)
				value = "";

			EiColumn colMeta = null;
			if (meta != null)
				colMeta = meta.getMeta(key.toString());

			bf.append(tabs);
			bf.append("<");
			bf.append(key);

			setColTypeInfo(bf, value, colMeta);

			bf.append(">");

			bf.append(TextUtils.htmlEncode(value.toString()));

			bf.append("</");
			bf.append(key);
			bf.append(">\n");
		}
		return bf.toString();

	}

	private static void setColTypeInfo(StringBuffer bf, Object value,
			EiColumn colMeta) {
		if (colMeta == null)
			return;

		String type = colMeta.getType();
		String regex = colMeta.getRegex();
		String fmt = colMeta.getFormatter();


		// The dict form needs both a type and a regex. Its codeName is whatever queryCode returns
		// for the value.
		if ((type != null) && (regex != null)
				&& (type.equals(EiInfo2XML.COL_TYPE_DICT))) {
			bf.append(" type='");
			bf.append(EiInfo2XML.COL_TYPE_DICT);
			bf.append("' regex='");
			bf.append(regex);
			bf.append("' codeName='");

			String codeName = queryCode(value, regex);
			bf.append(codeName);

			bf.append("'");
		} else if ((type != null) && (regex != null) && (fmt != null)
				&& (type.equals(EiInfo2XML.COL_TYPE_SELECT))) {
			// regex lists codes and fmt lists the matching display names by position. With regex
			// "1,2", fmt "Yes,No" and value "2", codeName is "No"; an unmatched value keeps its
			// own text. The match uses equals, so only a String value can equal a code.
			String[] reg = regex.split(",");
			String[] fmts = fmt.split(",");

			String codeName = value.toString();

			for (int i = 0; i < reg.length; i++) {
				if (value.equals(reg[i])) {
					codeName = fmts[i];
					break;
				}
			}

			bf.append(" type='");
			bf.append(EiInfo2XML.COL_TYPE_SELECT);
			bf.append("' codeName='");
			bf.append(TextUtils.htmlEncode(codeName));
			bf.append("'");
		}
	}

	private static String queryCode(Object value, String regex) {
		String codeName = "";
		return codeName;
	}
}
