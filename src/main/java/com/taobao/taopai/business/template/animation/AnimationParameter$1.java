/*
 * Declares an empty package-private final class with no members.
 */
package com.taobao.taopai.business.template.animation;

final class AnimationParameter$1 {}
