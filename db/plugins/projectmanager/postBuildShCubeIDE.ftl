<#include "postBuildSh.ftl">
