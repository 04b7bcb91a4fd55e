package com.syroto.utils;

/**
 * @ClassName: Config
 * @Description: 应用配置（SyrotoUtils.syrotoConfig 的类型）
 */
public class Config {
}
