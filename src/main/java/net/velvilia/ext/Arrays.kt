package net.velvilia.ext
