<#-- Project description (mx.scratch) rendered by ConfigFileManager.createTmpFile and read by convertor.Convertor.generate.
     One Workspace/Project per configuration; files are the text of Project/Groups/group/file, as deleteEmptyGroups expects;
     the Remove... lists name what an update takes out of the existing project (from the previous .mxproject). -->
<?xml version="1.0"?>
<#macro files list esc=false skip=[] keep=""><#list list as f><#if f?has_content && !skip?seq_contains(f) && (!keep?is_sequence || keep?seq_contains(f?replace("\\", "/")))><file>${esc?then(f?xml, f)}</file></#if></#list></#macro>
<#macro group g skip keep=""><group name="${g.name?xml}"><@files list=(g.sourceFilesNameList)![] esc=true skip=skip keep=keep/><#list (g.subGroups)![] as s><@group g=s skip=skip keep=keep/></#list></group></#macro>
<#macro project c key>
<#local app = (c.mxSourceFilesNameList)![]>
<#local mw = "">
<#if key?has_content && ConfigsAndFiles?? && ConfigsAndFiles[key]??><#local mw = ConfigsAndFiles[key]?map(f -> f?replace("\\", "/"))></#if>
<#local pb = (PostBuildCommand!{}) + ((c.PostBuildCommand)!{})>
<#local pbk = {"0": "NonSecure", "1": "Secure", "2": "Application"}[(c.prj_ctx)!""]!"">
<Project name="${(c.Configuration)!(projectName!"")?xml}" context="${key}" active="${((c.active)!true)?c}">
<Core>${(c.cpucore)!(cpuCore!"")}</Core>
<Secure>${(c.Secure)!""}</Secure>
<HeapSize>${(c.HeapSize)!""}</HeapSize>
<StackSize>${(c.StackSize)!""}</StackSize>
<#if c.LinkerFile??><#list c.LinkerFile?is_sequence?then(c.LinkerFile, [c.LinkerFile]) as l><LinkerFile>${HAL_Driver!""}/Drivers/CMSIS/${l}</LinkerFile></#list></#if>
<#if pb[key]??><PostBuild>${pb[key]?xml}</PostBuild><#elseif pb[pbk]??><PostBuild>${pb[pbk]?xml}</PostBuild><#elseif !key?has_content && pb?has_content><PostBuild>${pb?values[0]?xml}</PostBuild></#if>
<#if c.CMSISPath??><CMSISPath>${c.CMSISPath}</CMSISPath></#if>
<Defines><#list (c.CdefinesList)![] as d><define>${d}</define></#list></Defines>
<IncludePaths><#list ((c.mxIncludePaths)![]) + ((c.halIncludePaths)![]) as p><#if p?has_content><path>${p}</path></#if></#list></IncludePaths>
<Memories><#list (c.memoriesList)![] as m><memory ${m}/></#list></Memories>
<Groups>
<group name="Application"><@files list=app/></group>
<group name="CMSIS"><@files list=(c.cmsisSourceFileNameList)![] skip=app/></group>
<group name="Startup"><@files list=[(c.startup)!""] skip=app/></group>
<#if HALGroup??><@group g=HALGroup skip=app/></#if>
<#list groups![] as g><@group g=g skip=app keep=mw/></#list>
<#list (c.bspComponentGroups)![] as g><@group g=g skip=app/></#list>
<#if c.UtilitiesGroup??><@group g=c.UtilitiesGroup skip=app/></#if>
<#if c.CommonGroup??><@group g=c.CommonGroup skip=app/></#if>
<#list (c.externalGroups)![] as g><@group g=g skip=app/></#list>
</Groups>
<RemoveFiles><#list (c.SourceFilesToRemove)![] as f><file>${f}</file></#list></RemoveFiles>
<RemoveIncludePaths><#list (c.IncludePathsToRemove)![] as p><path>${p}</path></#list></RemoveIncludePaths>
<RemoveDefines><#list (c.cDefineToRemove)![] as d><define>${d}</define></#list></RemoveDefines>
</Project>
</#macro>
<ProjectDescription version="${FileVersion!""}">
<ProjectName>${(projectName!"")?xml}</ProjectName>
<Toolchain version="${Toolversion!version!""}">${ide!""}</Toolchain>
<Location>${ProjectPath!""}</Location>
<UnderRoot>${underRoot!"false"}</UnderRoot>
<Family>${family!""}</Family>
<Board>${(boardName!"")?xml}</Board>
<Mcu>${(.data_model.project.deviceId)!""}</Mcu>
<#if DeviceTree??><DeviceTree manifest="${(ManifestVersion!"")?xml}">${DeviceTree?xml}</DeviceTree></#if>
<#if DeviceTree_CM??><DeviceTree manifest="${(ManifestVersion!"")?xml}">${DeviceTree_CM?xml}</DeviceTree></#if>
<Workspace type="${WorkspaceType!""}">
<#if ProjectConfigs?? && ProjectConfigs?has_content>
<#list ProjectConfigs?keys?sort as k><@project c=ProjectConfigs[k] key=k/></#list>
<#else>
<@project c=.data_model key=""/>
</#if>
</Workspace>
</ProjectDescription>
