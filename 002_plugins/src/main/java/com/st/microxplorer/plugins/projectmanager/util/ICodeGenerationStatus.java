package com.st.microxplorer.plugins.projectmanager.util;

/**
 * Call-back told when a code generation ends (set through ProjectSettings.setCubeIdeCallBack).
 */
public interface ICodeGenerationStatus {

	void doCallBackCheckEndCG(boolean bStatus);
}
