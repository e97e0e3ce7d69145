<#include "postBuildBat.ftl">
