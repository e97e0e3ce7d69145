// Stand-in for the host application's boot path service interface and its boot path types.
package com.st.microxplorer.mcu.bootpath;

import java.util.List;

public interface IBootPathService {
	enum BootPathType {
		LEGACY("STiROT"), ST_IROT("STiROT"), ST_IROT_UROT("STiROT_OEMuROT"), ST_IROT_UROT_SECURE_MANAGER("SM"),
		OEM_IROT("OEMiROT"), OEM_IROT_UROT("STiROT"), UROT("OEMuROT"), DA("DA");

		private final String folder;

		BootPathType(String folder) {
			this.folder = folder;
		}

		/** The type of a name, LEGACY for null or an unknown name. */
		public static BootPathType getEnumFromString(String name) {
			for (BootPathType type : values())
				if (type.name().equals(name))
					return type;
			return LEGACY;
		}

		public static String getStringFromEnum(BootPathType type) {
			return type.name();
		}

		/** Name of the provisioning folder a reference location of this type must have. */
		public static String referenceLocationDirectoryName(BootPathType type) {
			return type.folder;
		}
	}

	List<BootPathDescription> getBootPathList();

	String getBootPathWizardTitle();

	IWizardChoiceGroup getRootWizardChoiceGroup();

	String getUserSelectedBootPath();

	BootPathType getUserSelectedBootPathEnum();

	boolean setUserSelectedBootPath(String name);
}
