// Stand-in for the device family library: default defines, linker, start-up file, FPU and memory regions derived from the MCU name by plain rules.
package stm32Families;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import javax.xml.xpath.XPathExpressionException;

public class Families {
    public static boolean dualAsSingle;
    public static String memoryInterface;
    private static boolean trustZoneProject;
    private static boolean secureProject;

    public static void setTrustZoneProject(boolean b) {
        trustZoneProject = b;
    }

    public static void setSecureProject(boolean b) {
        secureProject = b;
    }

    /** "STM32F407VGTx" gives "STM32F407xx". */
    static String define(String mcu) {
        return mcu.length() < 9 ? mcu : mcu.substring(0, 9).toUpperCase() + "xx";
    }

    /** "STM32F407VGTx" gives "STM32F4" ("STM32MP1" for an MP part, "STM32H7RS" for an H7R/H7S part). */
    static String family(String mcu) {
        if (mcu.toUpperCase().matches("STM32H7[RS].*")) {
            return "STM32H7RS";
        }
        return mcu.substring(0, Math.min(mcu.length(), mcu.startsWith("STM32MP") ? 8 : 7)).toUpperCase();
    }

    public static Vector<String> getDefaultDefines(String mcu, String deviceDb) throws IOException, XPathExpressionException {
        return new Vector<>(Arrays.asList("USE_HAL_DRIVER", define(mcu)));
    }

    /** Under Drivers/CMSIS: "Device/ST/STM32F4xx/Source/Templates/gcc/startup_stm32f407xx.s" (iar for EWARM, arm for MDK-ARM). */
    public static Vector<String> getStartupFile(String mcu, String toolchain, String deviceDb) {
        String dir = toolchain.startsWith("EWARM") ? "iar" : toolchain.startsWith("MDK-ARM") ? "arm" : "gcc";
        Vector<String> v = new Vector<>();
        v.add("Device/ST/" + family(mcu) + "xx/Source/Templates/" + dir + "/startup_" + define(mcu).toLowerCase() + ".s");
        return v;
    }

    public static Vector<String> getStartupFile(String mcu, String core, String toolchain, String deviceDb) {
        return getStartupFile(mcu, toolchain, deviceDb);
    }

    public static List<String> getLinkerFile(String mcu, String toolchain, String deviceDb)
            throws IOException, XPathExpressionException {
        return getLinkerFile(mcu, "", "", toolchain, deviceDb);
    }

    /**
     * Under Drivers/CMSIS, beside the start-up file: "Device/ST/STM32F4xx/Source/Templates/gcc/linker/STM32F407VGTX_FLASH.ld"
     * (iar/linker/stm32f407xx_flash.icf for EWARM, none for MDK-ARM); a core other than the only one and a TrustZone
     * side ("_s"/"_ns") are added to the name.
     */
    public static List<String> getLinkerFile(String mcu, String core, String bootMode, String toolchain, String deviceDb)
            throws IOException, XPathExpressionException {
        String suffix = (core.isEmpty() ? "" : "_" + core.toUpperCase())
                + (trustZoneProject ? (secureProject ? "_s" : "_ns") : "");
        List<String> list = new ArrayList<>();
        String dir = "Device/ST/" + family(mcu) + "xx/Source/Templates/";
        if (toolchain.startsWith("EWARM")) {
            list.add(dir + "iar/linker/" + define(mcu).toLowerCase() + "_flash" + suffix + ".icf");
        } else if (!toolchain.startsWith("MDK-ARM")) {
            list.add(dir + "gcc/linker/" + mcu.toUpperCase() + suffix + "_FLASH.ld");
        }
        return list;
    }

    /** RAM and FLASH as [access, start, size in KB]; the flash size comes from the size letter of the name. */
    public static LinkedHashMap<String, Vector<String>> getMemRegions(String mcu, String toolchain, String deviceDb)
            throws IOException {
        int i = mcu.length() > 10 ? "468BZCDEFGHI".indexOf(Character.toUpperCase(mcu.charAt(10))) : -1;
        int flash = i < 0 ? 512 : new int[] {16, 32, 64, 128, 192, 256, 384, 512, 768, 1024, 1536, 2048}[i];
        int ram = Math.min(128, Math.max(8, flash / 4));
        LinkedHashMap<String, Vector<String>> regions = new LinkedHashMap<>();
        regions.put("RAM", new Vector<>(Arrays.asList("xrw", "0x20000000", String.valueOf(ram))));
        regions.put("FLASH", new Vector<>(Arrays.asList("rx", "0x08000000", String.valueOf(flash))));
        return regions;
    }

    public static LinkedHashMap<String, Vector<String>> getMemRegions(String mcu, String context, String toolchain,
            String deviceDb) throws IOException {
        return getMemRegions(mcu, toolchain, deviceDb);
    }

    /** The FPU of the family's core ("" when it has none). */
    public static String getFPU(String mcu, String deviceDb) {
        String s = family(mcu).substring(5);
        if (s.matches("F7|H7.*")) {
            return "FPv5-D16";
        }
        if (mcu.toUpperCase().matches("STM32(L5|U5|H5|WBA|U3|N6).*")) {
            return "FPv5-SP-D16";
        }
        return s.matches("F3|F4|L4|G4|WB") ? "FPv4-SP-D16" : "";
    }
}
