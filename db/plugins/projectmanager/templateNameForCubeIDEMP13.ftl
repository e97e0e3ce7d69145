<#include "fileConfig.ftl">
