package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import java.math.BigDecimal;
import java.util.List;

/**
 * Collects the C, assembler and linker define lists and the HAL source file names used to build a
 * project's configuration. The C defines depend on the code generator state, the RCC and core IP
 * parameters, and the selected IDE index.
 */
public class ConfigFileManager implements EngineConstants
{
    private List<String> m_sHalSourceFilesNameList    ;
    private List<String> m_sCdefinesList;
    private List<String> m_sAdefinesList; // assembler defines
    private List<String> m_sLdefinesList; // linker defines
    private ProjectSettings m_clProjectSettings;
    /**
     * Chooses the quoting form of the MBEDTLS_CONFIG_FILE define in setDefines.
     */
    private int m_iIdeIndex;

    
    /**
     * Appends to the C define list and never clears it, so calling this twice without
     * clearCDefines() first leaves every define in the list twice. A null list adds no caller
     * defines but still runs the rest.
     */
    public void setDefines(List <String> sDefinesList)
    {
        if(sDefinesList != null)
        {
            for(String sDefine : sDefinesList)
            {
                m_sCdefinesList.add(sDefine);
            }            
        }
        /* Add defines  */ 
        if(CodeGenerator.isLLUsed())
        {
            m_sCdefinesList.add("USE_FULL_LL_DRIVER");
        }

        /* Add define USE_FULL_ASSERT only if assert is enabled */
        if (m_clProjectSettings.isHalFullAssert() && CodeGenerator.isLLUsed() && !CodeGenerator.isHALUsed())
        {
            m_sCdefinesList.add("USE_FULL_ASSERT=1U");
        }

        // The prefix is compared with equals, so "STM32MP13" does not match here and gets only
        // CORE_CA7. At most one of the two core defines is added.
        if (CodeGenerator.getCubeFWPrefix().equals("STM32MP1"))
        {
            m_sCdefinesList.add("CORE_CM4");
        }

        if(CodeGenerator.getCubeFWPrefix().equals("STM32MP13"))
        {
            m_sCdefinesList.add("CORE_CA7");
        }

        // The clock, VDD, prefetch, cache and ART defines are produced only for LL-only projects,
        // meaning LL is used and HAL is not.
        if (CodeGenerator.isLLUsed() && !CodeGenerator.isHALUsed())
        {
             // The MCU from MxSystem is used without a null check. A missing RCC service skips
             // every clock-related define below.
             Mcu mcu = MxSystem.getMxMcu();
             RCCService rccService = mcu.getRCCService();

             if(rccService != null)
             {
                String hseCurrentValue = "";
                String hse_TimeoutCurrentValue="";
                String lseCurrentValue = "";
                String lse_TimeoutCurrentValue = "";
                String lsiCurrentValue = "";
                String hsiCurrentValue = "";
                String msiCurrentValue = "";
                String sai1CurrentValue = "";
                String sai2CurrentValue = "";
                String externalClockValue = "";

                /* Find out if HSE / LSE frequency are enable */
                String hseval = rccService.getParameterValue("HSE_VALUE", null);

                // Each RCC parameter that is absent (null) produces no define. Only present values
                // are converted and added.
                if (hseval != null)
                {
                	// Truncates toward zero through BigDecimal, so "8000000.0" becomes "8000000"
                	// and "25000000.7" becomes "25000000". There is no try here, so a non-numeric
                	// HSE_VALUE throws NumberFormatException out of setDefines, and the defines
                	// added before it stay in the list.
                	double currentVDoubleValue = Double.parseDouble(hseval);
                    hseCurrentValue = Integer.valueOf(BigDecimal.valueOf(currentVDoubleValue).intValue()).toString();
                    m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
                }

                // The RCC parameter key here is not the same text as the define name it produces.
                String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout", null);

                if (hse_TimeoutVal != null)
                {
                    // Timeouts use long instead of int, so values above the int range keep their
                    // digits. A value that does not parse is passed into the define as given
                    // rather than aborting, for example "HSE_STARTUP_TIMEOUT=abc".
                    try {
						double currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
						hse_TimeoutCurrentValue =  Long.valueOf(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
					} catch (NumberFormatException e) {
						hse_TimeoutCurrentValue = hse_TimeoutVal;
					}
                    m_sCdefinesList.add("HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue);
                }

                String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout", null);

                if (lse_TimeoutVal != null)
                {
                    try {
						double currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
						lse_TimeoutCurrentValue =  Long.valueOf(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
					} catch (NumberFormatException e) {
						lse_TimeoutCurrentValue = lse_TimeoutVal;
					}
                    m_sCdefinesList.add("LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue);
                }


                String lseval = rccService.getParameterValue("LSE_VALUE", null);

                if (lseval != null)
                {
                    double currentVDoubleValueLSE = Double.parseDouble(lseval);
                    lseCurrentValue = Integer.valueOf(BigDecimal.valueOf(currentVDoubleValueLSE).intValue()).toString();
                    m_sCdefinesList.add("LSE_VALUE=" + lseCurrentValue);
                }
 
                String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);

                if(externalClockVal != null)
                {
                    double currentexternalClockValue= Double.parseDouble(externalClockVal);
                    externalClockValue = Integer.valueOf(BigDecimal.valueOf(currentexternalClockValue).intValue()).toString();
                    m_sCdefinesList.add("EXTERNAL_CLOCK_VALUE=" + externalClockValue);
                }

                String msiValue = rccService.getParameterValue("MSI_VALUE", null);

                if(msiValue != null)
                {
                    double currentMsiDoubleValue = Double.parseDouble(msiValue);
                    msiCurrentValue = Integer.valueOf(BigDecimal.valueOf(currentMsiDoubleValue).intValue()).toString();
                    m_sCdefinesList.add("MSI_VALUE=" + msiCurrentValue);
                }
                
                    String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);

                if(sai1Value != null)
                {
                    double currentSai1DoubleValue = Double.parseDouble(sai1Value);
                    sai1CurrentValue = Integer.valueOf(BigDecimal.valueOf(currentSai1DoubleValue).intValue()).toString();
                    m_sCdefinesList.add("EXTERNALSAI1_CLOCK_VALUE=" + sai1CurrentValue);
                }
                
                String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);

                if(sai2Value != null)
                {
                    double currentSai2DoubleValue = Double.parseDouble(sai2Value);
                    sai2CurrentValue = Integer.valueOf(BigDecimal.valueOf(currentSai2DoubleValue).intValue()).toString();
                    m_sCdefinesList.add("EXTERNALSAI2_CLOCK_VALUE=" + sai2CurrentValue);
                }
                

                String hsival = rccService.getParameterValue("HSI_VALUE", null);

                if(hsival != null) 
                { 
                    // Uses the same truncating conversion as HSE_VALUE, with no fallback, so a
                    // non-numeric value throws.
                    m_sCdefinesList.add("HSI_VALUE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue()).toString()); 
                }

                String lsival = rccService.getParameterValue("LSI_VALUE", null);

                if(lsival != null) 
                { 
                    m_sCdefinesList.add("LSI_VALUE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue()).toString()); 
                }
                
                String vddval = rccService.getParameterValue("VDD_VALUE", null);

                if (vddval != null) {
                    try {
                        // The parameter is scaled by 1000 before truncating, so "1.8" becomes
                        // "VDD_VALUE=1800". If it does not parse, no VDD_VALUE define is added and
                        // generation carries on.
                        double currentVDDValue = Double.parseDouble(vddval) * 1000;
                        m_sCdefinesList.add("VDD_VALUE="+Integer.valueOf(BigDecimal.valueOf(currentVDDValue).intValue()).toString());
                    }
                    catch (NumberFormatException e)
                    {
                        /* When NumberFormatException occur nothing shall be added to VDD_VALUE define list */
                    }
                }

                /* Search PREFETCH_ENABLE paramater in RCC */
                String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
                String prefetchVal1 = rccService.getParameterValue("PREFETCH_ENABLE", null);

                // A PREFETCH_ENABLE value from RCC is converted to an integer. The Cortex IP
                // values below are added exactly as they come back. Only when RCC has no value are
                // the core IPs searched.
                if(prefetchVal != null) 
                {
                    m_sCdefinesList.add("PREFETCH_ENABLE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue()).toString());
                }
                else
                {
                /* Not in RCC: look for PREFETCH_ENABLE in the CORTEX IPs */
                    IP cortex1 = mcu.getIP("CORTEX_M7");

                    if (cortex1 != null)
                    {             
                        prefetchVal1 = cortex1.getParameterValue("PREFETCH_ENABLE", null);
                        if (prefetchVal1 != null) 
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }

                    IP cortex2 = mcu.getIP("CORTEX_M4");
                    if(cortex2 != null)
                    {
                        prefetchVal = cortex2.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal);
                        }
                    }

                    IP cortex33 = mcu.getIP("CORTEX_M33");
                    if(cortex33 != null)
                    {
                        prefetchVal1 = cortex33.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }
                    IP cortex33_S = mcu.getIP("CORTEX_M33_S");
                    if(cortex33_S != null)
                    {
                        prefetchVal1 = cortex33_S.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }
                    IP cortex33_NS = mcu.getIP("CORTEX_M33_NS");
                    if(cortex33_NS != null)
                    {
                        prefetchVal1 = cortex33_NS.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }	

                    IP cortex55_S = mcu.getIP("CORTEX_M55_S");
                    if(cortex55_S != null)
                    {
                        prefetchVal1 = cortex55_S.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }	
                    IP cortex55_NS = mcu.getIP("CORTEX_M55_NS");
                    if(cortex55_NS != null)
                    {
                        prefetchVal1 = cortex55_NS.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }										
                    
                    IP cortexM0 = mcu.getIP("CORTEX_M0+");
                    if(cortexM0 != null)
                    {
                        prefetchVal1 = cortexM0.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }

		    IP cortexM7Boot = mcu.getIP("CORTEX_M7_BOOT");
                    if(cortexM7Boot != null)
                    {
                        prefetchVal1 = cortexM7Boot.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }

		    IP cortexM7Appli = mcu.getIP("CORTEX_M7_APPLI");
                    if(cortexM7Appli != null)
                    {
                        prefetchVal1 = cortexM7Appli.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }
                    
                    IP cortexM55_FSBL = mcu.getIP("CORTEX_M55_FSBL");
                    if(cortexM55_FSBL != null)
                    {
                        prefetchVal1 = cortexM55_FSBL.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }
                }

                /* Search cache enable paramaters in RCC */
                String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
                // Cache flags are read only from RCC and are truncated to integers, for example
                // "1.0" becomes "1". There is no core IP fallback for these.
                if (instCahceVal != null) 
                {
                    m_sCdefinesList.add("INSTRUCTION_CACHE_ENABLE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue()).toString());
                }

                String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE",  null);
                if (dataCahceVal != null) 
                {
                    m_sCdefinesList.add("DATA_CACHE_ENABLE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue()).toString());
                }

                /* Search ART_ACCELERATOR paramater in RCC */
                String artVal = rccService.getParameterValue("ART_ACCELERATOR_ENABLE",  null);

                // Follows the same rule as PREFETCH_ENABLE. An RCC value is made an integer, and
                // if there is none, each matching core IP adds its raw value as a separate entry
                // in lookup order.
                if(artVal != null) 
                {
                    m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue()).toString());
                }
                else
                {
                /* Not in RCC: look for ART_ACCELERATOR_ENABLE in the CORTEX IPs */
                    IP cortex = mcu.getIP("CORTEX_M7");
                    if(cortex != null) 
                    {
                        artVal = cortex.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

                    IP cortex1 = mcu.getIP("CORTEX_M4");
                    if(cortex1 != null)
                    {
                        artVal = cortex1.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

                    IP cortex33 = mcu.getIP("CORTEX_M33");						
                    if(cortex33 != null)
                    {
                        artVal = cortex33.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    IP cortex33_S = mcu.getIP("CORTEX_M33_S");						
                    if(cortex33_S != null)
                    {
                        artVal = cortex33_S.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    IP cortex33_NS = mcu.getIP("CORTEX_M33_NS");						
                    if(cortex33_NS != null)
                    {
                        artVal = cortex33_NS.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

                    IP cortex55_S = mcu.getIP("CORTEX_M55_S");						
                    if(cortex55_S != null)
                    {
                        artVal = cortex55_S.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    IP cortex55_NS = mcu.getIP("CORTEX_M55_NS");						
                    if(cortex55_NS != null)
                    {
                        artVal = cortex55_NS.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    
                    IP cortexM55_FSBL = mcu.getIP("CORTEX_M55_FSBL");
                    if(cortexM55_FSBL != null)
                    {
                        artVal = cortexM55_FSBL.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    
                    IP cortexM0 = mcu.getIP("CORTEX_M0+");						
                    if(cortexM0 != null)
                    {
                        artVal = cortexM0.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

		    IP cortexM7Boot = mcu.getIP("CORTEX_M7_BOOT");						
                    if(cortexM7Boot != null)
                    {
                        artVal = cortexM7Boot.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

		    IP cortexM7Appli = mcu.getIP("CORTEX_M7_APPLI");						
                    if(cortexM7Appli != null)
                    {
                        artVal = cortexM7Appli.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                }
             }

        }

        // The config file define is added only for databases older than "DB.6.0.90" and only when
        // mbedTLS or KMS is used. The quoting of the header name depends on m_iIdeIndex, because
        // each branch writes the quotes in a different form.
        if(CodeGenerator.isDBversionOlderThan("DB.6.0.90") && (isMbedTLSUsed() || isKMSUsed()))
        {
            // Index 1 uses angle brackets. Index 4 wraps the double quotes in single quotes.
            // Indexes 6 and 7 escape the quotes with backslashes. Any other index gets bare double
            // quotes.
            if(m_iIdeIndex == 1)
            {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
            }
            else if (m_iIdeIndex == 4)
            {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'");
            }
            else if ((m_iIdeIndex == 6 || m_iIdeIndex == 7))
            {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"");
            }
            else
            {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
            }
            
        }

        CodeGenerator.getCubeFWPrefix();

    }
     


    /**
     * Appends the assembler defines in the given order. A null list is ignored, and repeated calls
     * accumulate until clearADefines() is called.
     */
    public void setADefines(List <String> sDefinesList)
    {
        if(sDefinesList != null)
        {
            for(String sDefine : sDefinesList)
            {
                m_sAdefinesList.add(sDefine);
            }            
        }
    }
    
     /**
      * Appends the linker defines in the given order. A null list is ignored, and repeated calls
      * accumulate until clearLDefines() is called.
      */
     public void setLDefines(List <String> sDefinesList)
    {
        if(sDefinesList != null)
        {
            for(String sDefine : sDefinesList)
            {
                m_sLdefinesList.add(sDefine);
            }            
        }
    }
  

    public void clearM_sHalSourceFilesNameList()
    {
        m_sHalSourceFilesNameList.clear();
    }

    /**
     * Call this before setDefines when regenerating, since setDefines only adds entries.
     */
    public void clearCDefines()
    {
        m_sCdefinesList.clear();
    }
   
    public void clearADefines()
    {
        m_sAdefinesList.clear();
    }
   
    public void clearLDefines()
    {
        m_sLdefinesList.clear();
    }
}
