package com.mivorio.dev201115.app190968;
