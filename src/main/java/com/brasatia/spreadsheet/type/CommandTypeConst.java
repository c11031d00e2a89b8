package com.brasatia.spreadsheet.type;

/**
 * FormatCmdResponse switches on these command codes; COMMAND_CHANGECOLROWSIZE has no case there.
 */
public interface CommandTypeConst{
	  int COMMAND_DEFAULT = 0; // 命令行开始的默认量
	  int COMMAND_GETBOOKINFO = 1; // 获取表格的全部信息
	  int COMMAND_CHECKOUTRANGEDATA = 2; // 加载表格的某一区域的数据
	  int COMMAND_SHEETDIFF = 3; // 检查表格和表格名字是否发生变化
	  int COMMAND_CHANGECELL = 4; // 保存单元格的数据格式
	  int COMMAND_CHANGESTYLE = 5; // 保存单元格的样式
	  int COMMAND_KEEPALIVE = 6; // 健康检查
	  int COMMAND_CHANGECOLROWSIZE = 7; // 改变列宽列高
	}
