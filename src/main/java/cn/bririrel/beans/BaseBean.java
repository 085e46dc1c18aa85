/*
 * Root of the beans; every subclass becomes Java-serializable through it.
 */
package cn.bririrel.beans;

import java.io.Serializable;

/**
 * 数据实体基类
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
