/*
 * Builds a fixed element tree when constructed. The scene holds one group. That group receives the
 * master video texture, then an effect group, then a drawing element, each appended in that order.
 * The color filter, skin beautifier and face shaper elements are created and kept as fields but
 * are not attached to the tree here. imageElements starts empty. Every field is final and
 * package-visible, so other classes in the stage package work on these same element instances.
 */
package com.taobao.taopai.stage;

import java.util.ArrayList;

final class BeautyComposition {

	final SceneElement scene;
	final GroupElement groupElement;

	final ArrayList<TextureElement> imageElements;
	final ColorFilterElement colorFilter;
	final SkinBeautifierElement skinBeautifier;
	final FaceShaperElement faceShaper;

	final GroupElement effectGroup;
	final TextureElement masterVideoElement;
	final DrawingElement drawingElement;

	BeautyComposition() {
		this.imageElements = new ArrayList<>();

		this.scene = new SceneElement();
		this.groupElement = new GroupElement();

		this.scene.appendChild(this.groupElement);

		this.colorFilter = new ColorFilterElement();

		this.skinBeautifier = new SkinBeautifierElement();

		this.faceShaper = new FaceShaperElement();

		this.masterVideoElement = new TextureElement();
		this.masterVideoElement.setAlpha();
		this.groupElement.appendChild(this.masterVideoElement);

		this.effectGroup = new GroupElement();
		this.groupElement.appendChild(this.effectGroup);

		this.drawingElement = new DrawingElement();
		this.groupElement.appendChild(this.drawingElement);
		this.masterVideoElement.setAlpha();
	}
}
