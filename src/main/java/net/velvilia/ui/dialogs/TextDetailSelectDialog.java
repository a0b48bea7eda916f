package net.velvilia.ui.dialogs;

/**
 *Single selection from list
 */
public abstract class TextDetailSelectDialog<T>  extends SelectDialog<T>{
}
