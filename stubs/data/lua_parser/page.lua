-- Helpers of the stand-in Lua package: read a page over HTTP (through luajava), read a field of a
-- flat JSON text, quote a JSON string.
local page = {}

function page.fetch(url)
	local stream = luajava.newInstance("java.net.URL", url):openStream()
	local scanner = luajava.newInstance("java.util.Scanner", stream, "UTF-8"):useDelimiter("\\A")
	local body = scanner:hasNext() and scanner:next() or ""
	scanner:close()
	return body
end

function page.field(json, name)
	local text = json:match('"' .. name .. '"%s*:%s*"([^"]*)"')
	if text then return (text:gsub('\\/', '/')) end
	return json:match('"' .. name .. '"%s*:%s*(%-?%d+)')
end

function page.quote(text)
	return '"' .. text:gsub('[\\"]', '\\%0') .. '"'
end

return page
