package com.brasatia.spreadsheet.type;

/**
 * Style kind codes; each code selects which LMStyle field carries the value.
 */
public interface StyleTypeConst {
	int STYLE_FONTSTYLE = 1; // 字体样式
	int STYLE_ALIGNMENTSTYLE = 2; // 对齐样式
	int STYLE_FONTNAME = 3; // 字体
	int STYLE_FONTSIZE = 4; // 字体大小
	int STYLE_FONTCOLOR = 5; // 字体颜色
	int STYLE_BACKCOLOR = 6; // 背景颜色
	int STYLE_FORMAT = 7; // 数据格式
	int STYLE_BORDER = 8; // 边框样式
}
