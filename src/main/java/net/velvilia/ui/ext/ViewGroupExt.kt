package net.velvilia.ui.ext
